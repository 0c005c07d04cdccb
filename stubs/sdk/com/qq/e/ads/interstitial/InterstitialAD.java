// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

/**
 * Interstitial ad: loadAD fetches an ad, show displays a placeholder in a dialog. Closing the
 * dialog closes the ad.
 */
public class InterstitialAD {

    private final Activity activity;
    private final String appId;
    private final String posId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.appId = appId;
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || "0".equals(appId) || "0".equals(posId)) {
                    listener.onNoAD(new AdError(1, "app id or slot id is empty"));
                } else {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        show(activity);
    }

    public void show(Activity activity) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setTextSize(24);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
        dialog.show();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
