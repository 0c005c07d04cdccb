package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * 校验工具 • 字符串/地址校验与宿主应用信息
 */
public class AdValidator {

    /**
     * Reads a meta-data value from the host app's manifest, or null when it is absent. Numbers
     * are returned as text (Android stores a numeric value as a number).
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNotEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    /**
     * A loadable address: http:// or https://.
     */
    public static boolean isValid(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        return String.valueOf(context.getApplicationInfo().loadLabel(pm));
    }
}
