// Stand-in for InterstitialAd of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.analytics.sdk.AdxTool;

/** A load is ready and then presents itself in a dialog: a tap is a click, closing it dismisses the ad. */
public class InterstitialAd {
    private final Activity activity;
    private final InterstitialAdListener listener;

    public InterstitialAd(Activity activity, InterstitialAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAd() {
        // No ad is requested from a server: only an app key that is empty, null or "0" fails, and
        // any other key leads to ready and a shown placeholder.
        final boolean failed = StandIn.missing(AdxTool.getAppKey());
        StandIn.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (failed) {
                    listener.onAdFailed("app key is empty");
                    return;
                }
                listener.onAdReady();
                show();
            }
        });
    }

    private void show() {
        final Dialog dialog = new Dialog(activity);
        FrameLayout view = StandIn.placeholder(activity);
        int size = (int) (300 * activity.getResources().getDisplayMetrics().density);
        view.setMinimumWidth(size);
        view.setMinimumHeight(size);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        StandIn.corner(view, "×", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                listener.onAdPresent();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onAdDismissed();
            }
        });
        dialog.show();
    }
}
