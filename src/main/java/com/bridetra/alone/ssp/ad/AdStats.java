/*
 * Counts ad events in one static map keyed by event name, logging each new total at debug level.
 * getInstance lazily creates a single instance under the class lock. Instance methods count
 * requests per seat id, and static methods count init results and per-type, per-DSP results. Every
 * count goes through count, which is synchronized on the class. Counters are never cleared, so
 * each new seat or DSP adds a key.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告统计 • per-type request and result counters, written to the log.
 */
public class AdStats {

    private static final String TAG = "AdStats";
    private static AdStats instance = null;
    private static final Map<String, Integer> counters = new HashMap<String, Integer>();

    public static synchronized AdStats getInstance() {
        if (instance == null) {
            instance = new AdStats();
        }
        return instance;
    }

    private static synchronized void count(String key) {
        Integer n = counters.get(key);
        // A key seen for the first time starts at 1; recordBannerRequest("1001") twice leaves
        // banner_request_1001 at 2.
        n = n == null ? 1 : n + 1;
        counters.put(key, n);
        AdLog.debug(TAG, key + " = " + n);
    }

    private static void countResult(String type, String dsp, boolean success) {
        // The key joins type, DSP and outcome, so reportNativeResult("x", false) counts
        // "native_x_failed".
        count(type + "_" + dsp + (success ? "_success" : "_failed"));
    }

    public void initStats(Context context) {
        // Logs the whole map as it stands, without counting anything.
        AdLog.debug(TAG, "统计开始 " + counters);
    }

    public void recordBannerRequest(String seatId) {
        count("banner_request_" + seatId);
    }

    public void recordInterstitialRequest(String seatId) {
        count("interstitial_request_" + seatId);
    }

    public void recordSplashRequest(String seatId) {
        count("splash_request_" + seatId);
    }

    public void recordNativeRequest(String seatId) {
        count("native_request_" + seatId);
    }

    public void recordRewardRequest(String seatId) {
        count("reward_request_" + seatId);
    }

    public static void setInitResult(boolean success) {
        count(success ? "init_success" : "init_failed");
    }

    public static void reportBannerResult(String dsp, boolean success) {
        countResult("banner", dsp, success);
    }

    public static void reportInterstitialResult(String dsp, boolean success) {
        countResult("interstitial", dsp, success);
    }

    public static void reportSplashResult(String dsp, boolean success) {
        countResult("splash", dsp, success);
    }

    public static void reportNativeResult(String dsp, boolean success) {
        countResult("native", dsp, success);
    }

    public static void reportRewardResult(String dsp, boolean success) {
        countResult("reward", dsp, success);
    }
}
