// Stand-in for TTAdSdk of the bytedance openadsdk, the "tt" DSP (outside SDK, not available here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    /** The app id given to init; every load checks it. */
    static String appId;

    public static void init(Context context, TTAdConfig config) {
        appId = config.appId;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
