// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

import java.util.Collections;
import java.util.List;

/**
 * Express native ad: loadAD delivers one NativeExpressADView of the given size, drawn by render().
 */
public class NativeExpressAD {

    private final Context context;
    private final ADSize size;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The placeholder carries no video, so the option has nothing to apply to.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    /**
     * Delivers one view whatever the count asked for.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.missing(appId, posId)) {
                    listener.onNoAD(new AdError(1, "app id or slot id is empty"));
                    return;
                }
                NativeExpressADView view = new NativeExpressADView(context, listener);
                view.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
                listener.onADLoaded(Collections.singletonList(view));
            }
        });
    }

    public interface NativeExpressADListener {

        void onNoAD(AdError error);

        void onRenderSuccess(NativeExpressADView view);

        void onADLoaded(List<NativeExpressADView> list);

        void onRenderFail(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
