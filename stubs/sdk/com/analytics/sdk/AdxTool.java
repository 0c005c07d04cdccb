// Stand-in for AdxTool of the com.analytics.sdk ("hemedia" DSP) (outside SDK, not available here).
package com.analytics.sdk;

import android.content.Context;

public final class AdxTool {
    private static String appKey;

    /** Starts the SDK with the app key that every later load checks. */
    public static void instance(Context context, String key, String channel) {
        appKey = key;
    }

    /** The stand-in's views read the key here. */
    public static String getAppKey() {
        return appKey;
    }
}
