package com.bridetra.alone.ssp.ad;

import android.content.Context;

/**
 * 缓存目录 • each path ends with "/" and exists, so callers append a file name.
 */
public class CacheDirs {

    private static String dir(Context context, String name) {
        String path = context.getCacheDir().getAbsolutePath() + "/bridetra/" + name + "/";
        FileUtil.ensureDirectory(path);
        return path;
    }

    /**
     * Downloaded images, gifs and video files.
     */
    public static String getResourceDir(Context context) {
        return dir(context, "res");
    }

    /**
     * Saved VideoData of the cached videos.
     */
    public static String getVideoDir(Context context) {
        return dir(context, "video");
    }

    /**
     * Saved raw ad answers.
     */
    public static String getAdDataDir(Context context) {
        return dir(context, "addata");
    }
}
