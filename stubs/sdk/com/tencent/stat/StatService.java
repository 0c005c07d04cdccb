// Stand-in for StatService of the com.tencent.stat statistics service (outside SDK, not available here).
package com.tencent.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Properties;

/** Nothing is sent anywhere: the service start and every event go to the log. */
public class StatService {
    private static final String TAG = "StatService";

    public static void startStatService(Context context, String appKey, String appId) throws MtaSDkException {
        if (TextUtils.isEmpty(appKey)) {
            throw new MtaSDkException("app key is empty");
        }
        Log.i(TAG, "start " + appKey + " " + appId);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        String line = properties == null ? event : event + " " + properties;
        if (StatConfig.debugEnable) {
            Log.d(TAG, line);
        } else {
            Log.i(TAG, line);
        }
    }
}
