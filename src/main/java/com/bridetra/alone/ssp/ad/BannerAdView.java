/*
 * Shows a banner ad in an AdPopupWindow at the top or bottom of the screen. showBanner,
 * synchronized on the class, first looks for a banner already on screen: if currentBanner exists
 * and the window cached under "AppBanner" is showing, it reloads that window with the new data
 * through startLoad and returns it. Otherwise it builds a new BannerAdView, caches its window
 * unless the ad is a video, and shows it, sending report events and a banner result around the
 * steps. currentBanner and hostActivity are statics shared by every call.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;

/**
 * Banner广告视图类 • 显示横幅广告的专用视图 • 设置横幅的布局参数和显示位置
 */
public class BannerAdView extends AdOverlayView {

	/**
	 * Replaced by each new build in showBanner; together with the "AppBanner" cache entry it
	 * decides between refreshing and building anew.
	 */
	public static volatile BannerAdView currentBanner = null;

	public BannerAdView(Activity activity, AdPopupWindow popupWindow,
			ViewEntity entity, ViewData data, TimeOutListener listener) {

		super(activity, popupWindow, data, entity, listener);
		hostActivity = activity;
		initLayout(activity);
		loadResource(data.getResUrl(), entity, data.getBtype());
	}

	/**
	 * Width is the full screen width and height one eighth of the shorter side: a 1080×1920
	 * portrait screen gives 1080×135 and a 1920×1080 landscape screen gives 1920×135, with integer
	 * division dropping any remainder.
	 */
	private void initLayout(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		int width = 0, height = 0;
		if (screenWidth > screenHeight) {
			width = screenWidth;
			height = screenHeight * 1 / 8;
		} else {
			width = screenWidth;
			height = screenWidth * 1 / 8;
		}
		setAdSize(context, width, height);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	private static Activity hostActivity;

	/**
	 * 显示banner类型的广告
	 * 
	 */
	public synchronized static AdPopupWindow showBanner(Activity activity,
			final ViewEntity entity, ViewData data, TimeOutListener listener,
			boolean hasClose) {
		try {
			View parent = new View(activity);
			AdPopupWindow overlay = new AdPopupWindow();
			// Banners use state 0; BlockAdView sets 1 and FullScreenAdView 2.
			entity.setState(0);
			int postion = entity.getPostion();
			if (null != currentBanner && null != popupCache) {
				AdPopupWindow existingPopupWindow = popupCache.get("AppBanner");
				if (null != existingPopupWindow
						&& existingPopupWindow.isShowing()) {
					AdLog.log("TAG", "test refresh AdPopupWindow");
					currentBanner.startLoad(activity, existingPopupWindow,
							entity, data, listener);
					// The refresh path returns before any report event or banner result is
					// recorded.
					return existingPopupWindow;
				}
			}
			if (postion == FastenEntity.POSTION_TOP) {
				AdManager.getInstance().sendReport(activity,
						AdConfig.BANNER_EVENT_20301, data.getBidId(),
						"bridetra", 0, 0);
			} else {
				AdManager.getInstance().sendReport(activity,
						AdConfig.POPUP_EVENT_40301, data.getBidId(),
						"bridetra", 0, 0);
			}
			currentBanner = new BannerAdView(activity, overlay, entity, data,
					listener);
			if (data.getBtype() != FastenEntity.TYPE_VIDEO) {
				putPopup("AppBanner", overlay);
			}
			// By now the view is built and its window cached, yet a finishing activity gets null
			// with no failure event or result.
			if (activity.isFinishing()) {
				return null;
			}
			if (postion == FastenEntity.POSTION_TOP) {
				AdManager.getInstance().sendReport(activity,
						AdConfig.BANNER_EVENT_20302, data.getBidId(),
						"bridetra", 0, 0);
			} else {
				AdManager.getInstance().sendReport(activity,
						AdConfig.POPUP_EVENT_40302, data.getBidId(),
						"bridetra", 0, 0);
			}
			try {
				if (postion == FastenEntity.POSTION_TOP) {
					overlay.showAtLocation(parent, Gravity.TOP
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				} else if (postion == FastenEntity.POSTION_BOTTOM) {
					overlay.showAtLocation(parent, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				} else {
					// A position that is neither top nor bottom is shown at the bottom.
					overlay.showAtLocation(parent, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				AdStats.reportBannerResult("bridetra",
						true);
				return overlay;
			} catch (Exception e) {
				// A failed showAtLocation records failure.
				AdStats.reportBannerResult("bridetra", false);
				// Unlike the outer catch, this path sends no 20303 or 40303 event.
				return null;
			}
		} catch (Exception e) {
			if (entity.getPostion() == FastenEntity.POSTION_TOP) {
				AdManager.getInstance().sendReport(activity,
						AdConfig.BANNER_EVENT_20303, data.getBidId(),
						"bridetra", 0, 0);
			} else {
				AdManager.getInstance().sendReport(activity,
						AdConfig.POPUP_EVENT_40303, data.getBidId(),
						"bridetra", 0, 0);
			}
			AdStats.reportBannerResult("bridetra", false);
		}
		return null;
	}
}
