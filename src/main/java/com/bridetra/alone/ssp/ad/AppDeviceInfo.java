/*
 * Collects the host app's identity and the device's current state into JSON objects for ad
 * requests and reports. A single shared instance holds the application context. init fills the app
 * fields once, from the package manager and the manifest meta-data, while the device, network and
 * geo values are read again on every call. Any app field read before init returns its default: an
 * empty string, or 0 for versionCode.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * 应用/设备信息缓存 • 请求和打点用的 app、device、geo 信息
 * The app id and product key come from the host manifest's meta-data BRIDETRA_APP_ID and
 * BRIDETRA_PRODUCT_KEY; the channel is the one set by BrideTraAdSDK.setChannel.
 */
public class AppDeviceInfo {

    private static AppDeviceInfo instance = null;

    private Context context;
    private String packageName = "";
    private String appName = "";
    private String versionName = "";
    private int versionCode = 0;
    private String appId = "";
    private String productKey = "";
    private boolean initialized = false;

    /**
     * The first caller's context decides the stored context. Later calls return the same instance
     * and ignore their argument.
     */
    public static synchronized AppDeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppDeviceInfo();
            // Keeping the application context stops the singleton from holding on to an Activity
            // after that Activity is destroyed.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Reads the app's data once; later calls return at once.
     */
    public synchronized void init(Context ctx) {
        // Together with the synchronized modifier, this flag makes concurrent or repeated calls
        // read the package data only once.
        if (initialized) {
            return;
        }
        packageName = ctx.getPackageName();
        appName = AdValidator.getAppName(ctx);
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        appId = emptyIfNull(AdValidator.getMetaData(ctx, "BRIDETRA_APP_ID"));
        productKey = emptyIfNull(AdValidator.getMetaData(ctx, "BRIDETRA_PRODUCT_KEY"));
        // The flag is set only after every field has been assigned, so a call that throws before
        // this line leaves init free to run again.
        initialized = true;
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * Unlike getAppId, this does not call init, so it returns "" until something else has
     * initialised the instance.
     */
    public String getProductKey() {
        return productKey;
    }

    public String getAppId(Context ctx) {
        init(ctx);
        return appId;
    }

    /**
     * The app fields are taken as they stand, but channel is read from AdConfig at every call.
     * That is why a later setChannel still appears here.
     */
    public JSONObject getAppInfo() {
        JSONObject app = new JSONObject();
        try {
            app.put("packageName", packageName);
            app.put("appName", appName);
            app.put("versionName", versionName);
            app.put("versionCode", versionCode);
            app.put("appId", appId);
            app.put("channel", AdConfig.channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app;
    }

    public JSONObject getAppInfoForPackages(String packages) {
        JSONObject app = getAppInfo();
        try {
            app.put(AdConfig.appListTag, packages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return app;
    }

    /**
     * requestTime and retryTimes are those of the request being reported (0 when none).
     */
    public JSONObject getDeviceInfo(long requestTime, int retryTimes) {
        // Uses the stored application context, so it works even when init has never run.
        JSONObject device = new JSONObject();
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            device.put("os", "android");
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("brand", Build.BRAND);
            device.put("model", Build.MODEL);
            device.put("screenWidth", dm.widthPixels);
            device.put("screenHeight", dm.heightPixels);
            device.put("density", dm.density);
            device.put("language", Locale.getDefault().getLanguage());
            // Wi-Fi is checked first, and any other connected network counts as "mobile". For
            // example, a connected cellular link gives "mobile", and no active network gives
            // "none".
            device.put("network", NetworkUtil.isWifi(context) ? "wifi" : (NetworkUtil.isNetworkAvailable(context) ? "mobile" : "none"));
            device.put("requestTime", requestTime);
            device.put("retryTimes", retryTimes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * The "properties" of a report: the device info with the request time and retry count.
     */
    public JSONObject buildProperties(long requestTime, int retryTimes) {
        // Builds a new device object on every call, so callers can add keys to it without touching
        // any other report.
        return getDeviceInfo(requestTime, retryTimes);
    }

    public JSONObject getGeoInfo() {
        JSONObject geo = new JSONObject();
        try {
            // Longitude and latitude are whatever AdPrefs currently holds; nothing is computed
            // here.
            geo.put("lon", AdPrefs.getLon(context));
            geo.put("lat", AdPrefs.getLat(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return geo;
    }

    /**
     * 1 while the SDK talks to the test server (setOnline(false)), else 0.
     */
    public int getTestFlag() {
        return AdConfig.useProductionServer ? 0 : 1;
    }
}
