// Stand-in for TTSplashAd of the bytedance openadsdk (outside SDK, not available here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A placeholder splash: a tap is a click, the skip control skips, otherwise its time is over after 5 s. */
public class TTSplashAd {
    private static final long SHOW_TIME = 5000;
    private final FrameLayout view;
    private AdInteractionListener listener;
    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            listener.onAdTimeOver();
        }
    };

    TTSplashAd(Context context) {
        view = StandIn.placeholder(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, 0);
            }
        });
        StandIn.corner(view, "跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StandIn.MAIN.removeCallbacks(timeOver);
                listener.onAdSkip();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    void shown() {
        listener.onAdShow(view, 0);
        StandIn.MAIN.postDelayed(timeOver, SHOW_TIME);
    }
}
