// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.Collections;
import java.util.List;

/**
 * Native ad whose image the app draws itself. loadAD delivers one image ad whose image URL is the
 * system property {@link #IMAGE_URL_PROPERTY} (a picture that the stand-in ad server serves).
 */
public class NativeAD {

    /** Names the http URL of the picture that each ad carries. */
    public static final String IMAGE_URL_PROPERTY = "standin.gdt.nativeImageUrl";

    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Delivers one ad whatever the count asked for.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.missing(appId, posId)) {
                    listener.onNoAD(new AdError(1, "app id or slot id is empty"));
                    return;
                }
                listener.onADLoaded(Collections.singletonList(new NativeADDataRef(System.getProperty(IMAGE_URL_PROPERTY))));
            }
        });
    }

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }
}
