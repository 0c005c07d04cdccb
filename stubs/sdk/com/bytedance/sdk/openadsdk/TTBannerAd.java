// Stand-in for TTBannerAd of the bytedance openadsdk (outside SDK, not available here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** A placeholder banner: a tap is a click; the dislike control appears once a dislike callback is set. */
public class TTBannerAd {
    private final FrameLayout view;
    private AdInteractionListener listener;

    TTBannerAd(Context context) {
        view = StandIn.placeholder(context);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, 0);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    public View getBannerView() {
        return view;
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setShowDislikeIcon(final TTAdDislike.DislikeInteractionCallback callback) {
        StandIn.corner(view, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSelected(0, "不感兴趣");
            }
        });
    }

    void shown() {
        listener.onAdShow(view, 0);
    }
}
