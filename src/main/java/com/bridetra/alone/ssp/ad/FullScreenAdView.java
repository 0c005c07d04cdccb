/*
 * Shows a full-screen ad in an AdPopupWindow sized to the display's full width and height.
 * showFullScreenView refuses with ErrorCode.SHOW_NON_ERROR while the window cached under
 * "AppFullScreenView" for an existing view is still showing; otherwise it builds a new view,
 * caches its window unless the ad is a video, and shows it. Around the show it sends the 62301,
 * 62302 and 62303 events and records the outcome through AdStats.reportSplashResult.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;

/**
 * 全屏广告视图类 • 显示全屏广告的专用视图 • 设置全屏布局参数
 */
public class FullScreenAdView extends AdOverlayView {

	/**
	 * Public static and, unlike the banner and block fields, not volatile; each new build replaces
	 * it.
	 */
	public static FullScreenAdView currentFullScreenView = null;

	/**
	 * 全屏
	 * 
	 * @param context
	 */
	private void initLayout(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		setAdSize(context, screenWidth, screenHeight);
		setGravity(Gravity.CENTER);
	}

	public FullScreenAdView(Activity activity, AdPopupWindow popupWindow,
			ViewEntity entity, ViewData data, TimeOutListener listener) {
		super(activity, popupWindow, data, entity, listener);
		initLayout(activity);
		loadResource(data.getResUrl(), entity, data.getBtype());
	}

	public static AdPopupWindow showFullScreenView(Activity activity,
			ViewEntity entity, ViewData data, TimeOutListener listener) {
		View parent = new View(activity);
		// Full-screen views use state 2.
		entity.setState(2);
		final AdPopupWindow overlay;
		AdLog.log(FullScreenAdView.class, "PhoneUtil.getDeviceType()"
				+ ActionJumper.getModel());
		String model = ActionJumper.getModel();
		// Devices whose model string ends with either of these two values get a window matching
		// the parent in both directions; all others get the default full-width, content-height
		// window.
		if (model.endsWith("SM-G9350")
				|| model.endsWith("VTR-AL00")) {
			overlay = new AdPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			overlay = new AdPopupWindow();
		}

		if (null != currentFullScreenView
				&& null != popupCache
				&& null != popupCache.get("AppFullScreenView")
				&& popupCache.get("AppFullScreenView")
						.isShowing()) {
			// Returns null without any report event or result.
			listener.onFailed(ErrorCode.SHOW_NON_ERROR);
			return null;
		} else {
			AdManager.getInstance().sendReport(activity,
					AdConfig.FULLSCREEN_EVENT_62301, data.getBidId(),
					"bridetra", 0, 0);
			currentFullScreenView = new FullScreenAdView(activity, overlay,
					entity, data, listener);
			if (data.getBtype() != FastenEntity.TYPE_VIDEO) {
				putPopup("AppFullScreenView", overlay);
			}
			// Whether the resource loaded is not checked here; only a finishing activity stops the
			// show attempt.
			if (!activity.isFinishing()) {
				AdManager.getInstance().sendReport(activity,
						AdConfig.FULLSCREEN_EVENT_62302, data.getBidId(),
						"bridetra", 0, 0);
				// A show exception records failure, sends 62303 and returns null.
				try {
					overlay.showAtLocation(parent, Gravity.CENTER_HORIZONTAL,
							0, 0);
				} catch (Exception e) {
					AdStats.reportSplashResult("bridetra", false);
					AdManager.getInstance().sendReport(activity,
							AdConfig.FULLSCREEN_EVENT_62303, data.getBidId(),
							"bridetra", 0, 0);
					return null;
				}
				AdStats.reportSplashResult("bridetra",
						true);
				return overlay;
			} else {
				AdStats.reportSplashResult("bridetra",
						false);
				AdManager.getInstance().sendReport(activity,
						AdConfig.FULLSCREEN_EVENT_62303, data.getBidId(),
						"bridetra", 0, 0);
			}
		}
		return null;
	}
}
