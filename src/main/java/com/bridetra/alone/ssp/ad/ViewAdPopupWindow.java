/*
 * PopupWindow that hosts a ViewAdBase as its content. The no-argument constructor gives a
 * full-width window that wraps its content's height, and attachContent replaces any dismiss
 * listener with an empty one.
 */
package com.bridetra.alone.ssp.ad;

import android.view.ViewGroup;
import android.widget.PopupWindow;

public class ViewAdPopupWindow extends PopupWindow {

    public void attachContent(ViewAdBase viewAdBase) {
        setContentView(viewAdBase);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    public ViewAdPopupWindow(int width, int height) {
        super(width, height);
    }

    public ViewAdPopupWindow() {
        super(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
