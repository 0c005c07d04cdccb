/*
 * PopupWindow subclass for ad overlays: the no-argument constructor matches the parent's width and
 * wraps the content's height, and setOverlay installs an AdOverlayView as content with a dismiss
 * listener that does nothing.
 */
package com.bridetra.alone.ssp.ad;

import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 悬浮广告窗口 • 管理悬浮广告窗口的显示
 */
public class AdPopupWindow extends PopupWindow{

	@SuppressWarnings("deprecation")
	public AdPopupWindow(int width,int height) {
		super(width, height);
	}
	
	@SuppressWarnings("deprecation")
	public AdPopupWindow() {
		super(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void setOverlay(AdOverlayView view){
		setContentView(view);
		setOnDismissListener(new OnDismissListener(){

			@Override
			public void onDismiss() {
			}
			
		});
	}
}
