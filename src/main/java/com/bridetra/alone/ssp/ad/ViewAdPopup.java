/*
 * Shows a view ad in a popup over an activity. showView sets the entity state, picks the window
 * size by device model, refuses to show while a cached full-screen popup is visible, then builds a
 * ViewAdPopup as the content and shows it, setting AdManager.popupShowing. The constructor sizes
 * the content to the display, builds it through show, and makes the popup and content focusable so
 * the back key can close it.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;

import java.util.Map;

@SuppressLint("SetJavaScriptEnabled") public class ViewAdPopup extends ViewAdBase {
	
	/**
	 * Holds the content built by the latest showView call. Until this is non-null, the full-screen
	 * check in showView is skipped.
	 */
	public static ViewAdPopup instance = null;
	private void setupSize(Context context) {
		// 设置弹出框大小
		setSize(context, context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		// 设置弹出框布局
		setGravity(Gravity.CENTER);
		
	}
	
	/**
	 * setupSize has to run before show, because show builds the views from the width and height it
	 * sets.
	 */
	public ViewAdPopup(final Activity activity, final ViewAdPopupWindow popup, ViewEntity viewEntity,
			ViewData viewData, final TimeOutListener timeOutListener, final String impUrl) {
		super(activity, popup, viewData, viewEntity, timeOutListener );	
		setupSize(activity);
		show(impUrl);
		if(popup!=null){
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Key down and up both arrive here. The first dismisses the popup, so the
					// close is reported once through timeOutListener. Returning false leaves the
					// event unconsumed.
					if(keyCode == KeyEvent.KEYCODE_BACK && null != popup && popup.isShowing()) {
						popup.dismiss();
						AdManager.popupShowing = false;
						timeOutListener.onClick(FastenEntity.VIEW_CLOSE);
					}
					return false;
				}
			});
		}
		
	}
	
	public static ViewAdPopupWindow showView(final Activity context, ViewEntity viewEntity,  
			ViewData viewData, final TimeOutListener timeOutListener , final String impUrl) {
		
		View view = new View(context);
		viewEntity.setState(2);
		final ViewAdPopupWindow popup ;
		// A model ending in either listed value gets an explicit MATCH_PARENT window, and all
		// other models use the no-argument constructor.
		String model = ActionJumper.getModel();
		if(model.endsWith("SM-G9350") || model.endsWith("VTR-AL00")) {
			popup = new ViewAdPopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else {
			popup = new ViewAdPopupWindow();
		}
		// If the cached entry under "AppFullScreenView" is showing, the listener gets
		// SHOW_NON_ERROR and null is returned. On the very first call instance is null, so this
		// check is skipped even if such a window is showing.
		if(instance != null && cache != null && cache.get() != null){
			Map<String, CachedPopupWindow> caches = cache.get();
			if(caches.get("AppFullScreenView") != null && caches.get("AppFullScreenView").isShowing()) {
				timeOutListener.onFailed(ErrorCode.SHOW_NON_ERROR);
				return null;
			}
		}
		instance = new ViewAdPopup(context, popup, viewEntity, viewData, timeOutListener, impUrl);
		if(viewData.getBtype() != FastenEntity.TYPE_VIDEO){
		}
		// The content has already been built, so a finishing activity gets a new instance but no
		// window and a null result.
		if(context.isFinishing()){
			return null;
		}
		try {
			popup.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
			// popupShowing becomes true only after showAtLocation returns without throwing.
			AdManager.popupShowing = true;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return popup;
	}
}
