// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

/**
 * Banner ad view: loadAD fills it with a placeholder, with a close button when setShowClose(true).
 */
public class BannerView extends FrameLayout {

    private final String appId;
    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showClose;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.appId = appId;
        this.posId = posId;
    }

    /**
     * The placeholder never changes, so there is nothing to refresh.
     */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No ad is requested: only StandIn.missing on the two ids decides failure, and
                // otherwise a placeholder is reported received and exposed at once.
                if (StandIn.missing(appId, posId)) {
                    listener.onNoAD(new AdError(1, "app id or slot id is empty"));
                    return;
                }
                removeAllViews();
                TextView ad = StandIn.placeholder(getContext(), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (showClose) {
                    TextView close = new TextView(getContext());
                    close.setText("×");
                    close.setTextColor(Color.WHITE);
                    close.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onADClosed();
                        }
                    });
                    addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                            Gravity.TOP | Gravity.RIGHT));
                }
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
