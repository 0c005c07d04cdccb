// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Native ad whose image the app draws itself. loadAD writes a placeholder PNG named after the app
 * id and slot id into the app's cache directory and delivers one image ad pointing at it.
 */
public class NativeAD {

    private final Context context;
    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.context = context;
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
                File file = new File(context.getCacheDir(), Uri.encode("gdt_" + appId + "_" + posId) + ".png");
                Bitmap bitmap = Bitmap.createBitmap(350, 250, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.DKGRAY);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setTextSize(60);
                paint.setTextAlign(Paint.Align.CENTER);
                new Canvas(bitmap).drawText("Ad", 175, 145, paint);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    listener.onNoAD(new AdError(2, "image not written: " + e.getMessage()));
                    return;
                }
                listener.onADLoaded(Collections.singletonList(new NativeADDataRef(Uri.fromFile(file).toString())));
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
