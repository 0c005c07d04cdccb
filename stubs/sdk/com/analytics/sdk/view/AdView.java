// Stand-in for AdView (banner) of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.analytics.sdk.AdxTool;

/**
 * Loads on creation; the callbacks are posted, so they come after the caller has the AdView. A tap
 * on the banner is a click, its close control removes it.
 */
public class AdView {
    private static final String NAME = "banner";
    private final FrameLayout bannerView;

    public AdView(Activity activity, final AdViewListener listener) {
        bannerView = StandIn.placeholder(activity);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(NAME);
            }
        });
        StandIn.corner(bannerView, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                listener.onAdClose(NAME);
            }
        });
        final boolean failed = StandIn.missing(AdxTool.getAppKey());
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onAdFailed("app key is empty");
                    return;
                }
                listener.onAdReady(NAME);
                listener.onAdShow(NAME);
            }
        });
    }

    public View getBannerView() {
        return bannerView;
    }
}
