// Stand-in for SplashAd of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.analytics.sdk.AdxTool;

/**
 * Loads and shows by itself: a full-screen placeholder over the activity's content. A tap is a
 * click, the skip control cancels, otherwise it is dismissed after 5 s.
 */
public class SplashAd {
    private static final long SHOW_TIME = 5000;

    public SplashAd(final Activity activity, final SplashAdListener listener) {
        // No ad is fetched: success rests only on the app key, and the placeholder is laid
        // straight over the activity's content.
        final boolean failed = StandIn.missing(AdxTool.getAppKey());
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onAdFailed("app key is empty");
                    return;
                }
                final FrameLayout view = StandIn.placeholder(activity);
                final Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) view.getParent()).removeView(view);
                        listener.onAdDismissed();
                    }
                };
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                StandIn.corner(view, "跳过", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StandIn.MAIN.removeCallbacks(dismiss);
                        ((ViewGroup) view.getParent()).removeView(view);
                        listener.onAdCancel();
                    }
                });
                activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdPresent();
                StandIn.MAIN.postDelayed(dismiss, SHOW_TIME);
            }
        });
    }
}
