package com.bridetra.alone.ssp.ad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 联网工具 • 基于OkHttpUtil的POST/GET/下载。Timeouts are in milliseconds; 0 means none.
 * Blocking: call off the main thread.
 */
public class HttpUtil {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * POSTs the JSON body and returns the answer's body, or "" on any failure.
     */
    public static String post(String url, String json, int timeout) {
        Response response = null;
        try {
            response = OkHttpUtil.execute(OkHttpUtil.buildPostRequest(url, RequestBody.create(JSON, json)), timeout);
            return response.isSuccessful() ? response.body().string() : "";
        } catch (Exception e) {
            AdLog.warn(HttpUtil.class, "post " + url + " : " + e);
            return "";
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * GET (tracking urls); returns the body, or null on failure.
     */
    public static String get(String url) {
        Response response = null;
        try {
            response = OkHttpUtil.executeUrl(url);
            return response.body().string();
        } catch (Exception e) {
            AdLog.warn(HttpUtil.class, "get " + url + " : " + e);
            return null;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Saves the url's body to destPath. A failed download leaves no file behind, since callers
     * take an existing file as already cached.
     */
    public static boolean downloadWithTimeout(String destPath, String url, int timeout) {
        Response response = null;
        File file = new File(destPath);
        try {
            response = OkHttpUtil.execute(new Request.Builder().url(url).build(), timeout);
            if (!response.isSuccessful()) {
                return false;
            }
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            AdLog.warn(HttpUtil.class, "download " + url + " : " + e);
            file.delete();
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
}
