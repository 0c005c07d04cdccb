package com.bridetra.alone.ssp.ad;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtil {

    private static volatile OkHttpClient client = null;//OkHttpClient的单例


    private static final Object LOCK = new Object();


    private OkHttpUtil(){}

    /**
     * Builds one shared client on first use. The volatile field plus the second null check inside
     * the lock stops two threads from both building one. AdConfig.loadTimeout, in milliseconds, is read
     * only then, so later changes to it do not reach the client.
     */
    private static OkHttpClient getClient(){
        if(null == client){
            synchronized (LOCK){
                if(null == client){
                    client = new OkHttpClient.Builder()
                            .readTimeout(AdConfig.loadTimeout, TimeUnit.MILLISECONDS)
                            .writeTimeout(AdConfig.loadTimeout, TimeUnit.MILLISECONDS)
                            .connectTimeout(AdConfig.loadTimeout, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    private static Call newCall(Request request){
        return getClient().newCall(request);
    }


    private static Call newCallForUrl(String url){
        return newCall(buildGetRequest(url));
    }



    /**
     * execute is synchronous and blocks the calling thread until the response or timeout. On the
     * Android main thread a network call throws.
     */
    public static Response execute(Request request) throws IOException {
        return newCall(request).execute();
    }



    /**
     * Same as execute, with a whole-call timeout in milliseconds (0 means none).
     */
    public static Response execute(Request request, int timeoutMs) throws IOException {
        Call call = newCall(request);
        call.timeout().timeout(timeoutMs, TimeUnit.MILLISECONDS);
        return call.execute();
    }

    public static Response executeUrl(String url) throws IOException {
        return newCallForUrl(url).execute();
    }


    private static Request.Builder newRequestBuilder(String url) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        return builder;
    }

    private static Request.Builder newJsonRequestBuilder(String url){
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.addHeader("Accept", "*/*");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("Accept-Encoding", "\"\"");
        builder.addHeader("ACCEPT-CHARSET", "UTF-8");
        return builder;
    }

    private static Request buildGetRequest(String url) {
        return newRequestBuilder(url).build();
    }

    /**
     * Only POST requests get the JSON headers. GET requests from buildGetRequest carry no extra
     * headers.
     */
    public static Request buildPostRequest(String url, RequestBody body){
        Request.Builder builder = newJsonRequestBuilder(url);
        builder.post(body);
        return builder.build();
    }
}
