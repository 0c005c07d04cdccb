// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.StandIn;

/**
 * Splash ad: the constructor fetches the ad and shows a placeholder in the container. The
 * placeholder stays for 5 seconds, then it is removed and the ad is dismissed.
 */
public class SplashAD {

    private static final long SHOW_TIME = 5000;

    public SplashAD(final Activity activity, final ViewGroup container, final String appId, final String posId,
                    final SplashADListener listener, int fetchDelay) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.missing(appId, posId)) {
                    listener.onNoAD(new AdError(1, "app id or slot id is empty"));
                    return;
                }
                final TextView ad = StandIn.placeholder(activity, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onADPresent();
                listener.onADExposure();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(ad);
                        listener.onADDismissed();
                    }
                }, SHOW_TIME);
            }
        });
    }
}
