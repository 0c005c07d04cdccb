package com.bridetra.alone.ssp.ad;

import android.util.Log;

/**
 * 日志工具 • SDK统一日志输出
 * The tag may be a String or a Class (its simple name is used). Debug-level lines are written
 * only while AdConfig.isDebug is set.
 */
public class AdLog {

    private static String tagOf(Object tag) {
        return tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
    }

    public static void debug(Object tag, String msg) {
        if (AdConfig.isDebug) {
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void log(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void d(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void logDebug(Object tag, String msg) {
        debug(tag, msg);
    }

    public static void info(Object tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void warn(Object tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void error(Object tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }
}
