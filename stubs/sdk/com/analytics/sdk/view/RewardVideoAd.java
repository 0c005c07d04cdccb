// Stand-in for RewardVideoAd of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

import android.app.Activity;

import com.analytics.sdk.AdxTool;

/** Loading downloads the placeholder video at once; showing plays it through: shown, closed. */
public class RewardVideoAd {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Activity activity, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void onResume() {
    }

    public void load() {
        final boolean failed = StandIn.missing(AdxTool.getAppKey());
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onAdFailed("app key is empty");
                } else {
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    public void show() {
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
                listener.onAdClose();
            }
        });
    }
}
