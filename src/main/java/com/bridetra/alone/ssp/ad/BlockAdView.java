/*
 * Shows a centered block ad in an AdPopupWindow sized from the shorter screen side. The
 * constructor loads the resource and, if that fails, dismisses the window and clears visible;
 * showBlockView reads that flag to decide whether to attempt the show. While the window cached
 * under "AppBlockView" for an earlier view is still showing, showBlockView refuses with
 * ErrorCode.SHOW_NON_ERROR instead of replacing it. Every other outcome sends report events and an
 * interstitial result.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;

/**
 * 大图广告视图类 • 显示大尺寸广告的专用视图 • 设置视图尺寸和布局属性
 */
public class BlockAdView extends AdOverlayView {

	private static volatile BlockAdView currentBlockView;

	/**
	 * Width is four fifths of the shorter side and height four sevenths of that width, evaluated
	 * left to right in integers: a 1080-pixel-wide portrait screen gives 1080*4/5 = 864 and
	 * 864*4/7 = 493.
	 */
	private void initLayout(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		int width = 0, height = 0;
		if (screenWidth > screenHeight) {
			width = screenHeight * 4 / 5;
			height = screenHeight * 4 / 5 * 4 / 7;
		} else {
			width = screenWidth * 4 / 5;
			height = screenWidth * 4 / 5 * 4 / 7;
		}
		setAdSize(context, width, height);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public BlockAdView(Activity activity, AdPopupWindow popupWindow,
			ViewEntity entity, ViewData data, TimeOutListener listener) {
		super(activity, popupWindow, data, entity, listener);
		initLayout(activity);
		// If the resource does not load, the window is dismissed at once and is not shown.
		if (!loadResource(data.getResUrl(), entity, data.getBtype())) {
			IntentUtils.dismissDialog(popupWindow);
			visible = false;
		}
	}

	/**
	 * 显示block类型广告
	 * 
	 */
	public static AdPopupWindow showBlockView(Activity activity,
			ViewEntity entity, ViewData data, TimeOutListener listener) {
		View parent = new View(activity);
		AdPopupWindow overlay = new AdPopupWindow();
		// Block views use state 1.
		entity.setState(1);
		if (null != currentBlockView
				&& null != popupCache
				&& null != popupCache.get("AppBlockView")
				&& popupCache.get("AppBlockView").isShowing()) {
			// This refusal returns null without any report event or result.
			listener.onFailed(ErrorCode.SHOW_NON_ERROR);
			return null;
		} else {
			AdManager.getInstance().sendReport(activity,
					AdConfig.BLOCK_EVENT_51301, data.getBidId(),
					"bridetra", 0, 0);
			// The new view replaces currentBlockView even when it will not be shown.
			currentBlockView = new BlockAdView(activity, overlay, entity, data,
					listener);
			if (data.getBtype() != FastenEntity.TYPE_VIDEO) {
				putPopup("AppBlockView", overlay);
			}
			if (!activity.isFinishing() && currentBlockView.visible) {
				AdManager.getInstance().sendReport(activity,
						AdConfig.BLOCK_EVENT_51302, data.getBidId(),
						"bridetra", 0, 0);
				// A show error falls through to the failure below.
				try {
					overlay.showAtLocation(parent, Gravity.CENTER, 0, 0);
					AdStats.reportInterstitialResult("bridetra", true);
					return overlay;
				} catch (Exception e) {
				}
			}
		}
		// Reached when the activity is finishing, the resource did not load or the window did not
		// show.
		AdStats.reportInterstitialResult("bridetra", false);
		AdManager.getInstance().sendReport(activity,
				AdConfig.BLOCK_EVENT_51303, data.getBidId(),
				"bridetra", 0, 0);
		return null;
	}
}
