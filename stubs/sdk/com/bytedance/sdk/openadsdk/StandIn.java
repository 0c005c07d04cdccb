// Helper of the stand-ins for com.bytedance.sdk.openadsdk (outside SDK, not available here): main handler, id check, placeholder view.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class StandIn {
    /** Every callback is posted here, so it arrives on the main looper after the call that caused it returns. */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** An app id or code id that is empty, null or "0" cannot be served. */
    static boolean missing(String id) {
        return TextUtils.isEmpty(id) || "0".equals(id);
    }

    /** The ad itself: a solid-colour block with the word "Ad" in its middle. */
    static FrameLayout placeholder(Context context) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(0xFF1E88E5);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        frame.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** Adds a small control (close, skip, dislike) in the top-right corner of a placeholder. */
    static void corner(FrameLayout frame, String label, View.OnClickListener onClick) {
        TextView control = new TextView(frame.getContext());
        control.setText(label);
        control.setTextColor(Color.WHITE);
        control.setPadding(16, 8, 16, 8);
        control.setOnClickListener(onClick);
        frame.addView(control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }
}
