// Helper of the stand-ins for the GDT ad SDK com.qq.e (outside SDK, not available here): id check, placeholder view.
package com.qq.e.comm.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class StandIn {

    /** An app id or slot id that is empty, null or "0" cannot be served. */
    public static boolean missing(String appId, String posId) {
        return TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || "0".equals(appId) || "0".equals(posId);
    }

    /** The ad itself: the word "Ad" on a solid dark block; a tap is the ad's click. */
    public static TextView placeholder(Context context, View.OnClickListener onClick) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setTextSize(24);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(onClick);
        return ad;
    }
}
