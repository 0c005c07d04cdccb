/*
 * Adds a 25 dp close button and a title strip to an ad laid out in a RelativeLayout. Both public
 * close-button methods hand off to one private builder, and the only difference is the anchor: the
 * picture (10282) or the web page (10286). The button is pinned to the anchor's top-right corner
 * and sends its clicks to the AdOverlayView. The anchor must already be a child of the same
 * container, because RelativeLayout rules only resolve the ids of siblings.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.alone.ssp.data.ViewData;

/**
 * 给 AdOverlayView 的广告内容加关闭按钮和标题
 */
public class AdViewHelper {

	/**
	 * 关闭按钮放在图片（id 10282）右上角
	 */
	public static void addCloseButton(Context context, CloseButton closeButton, AdOverlayView adView,
			RelativeLayout container, boolean isBlock, ViewData data) {
		addCloseButton(context, closeButton, adView, container, 10282);
	}

	/**
	 * 关闭按钮放在网页（id 10286）右上角
	 */
	public static void addWebCloseButton(Context context, CloseButton closeButton, AdOverlayView adView,
			RelativeLayout container, boolean isBlock, ViewData data) {
		addCloseButton(context, closeButton, adView, container, 10286);
	}

	// id 10281 即 AdOverlayView.onClick 中的关闭
	private static void addCloseButton(Context context, CloseButton closeButton, AdOverlayView adView,
			RelativeLayout container, int anchorId) {
		// Width and height both use this one value, so the button is square, and its background
		// bitmap is built at the same pixel size so it is not stretched.
		int size = DensityUtil.dpToPx(context, 25);
		// The background is a rounded square with a 5 px corner radius and no inset, filled with a
		// translucent light colour that the grey cross from CloseButton is drawn over.
		closeButton.setBackgroundDrawable(new BitmapDrawable(DensityUtil.createRoundedBitmap(5,
				DensityUtil.createColorBitmap(Color.parseColor("#B3ffffff"), size, size), 0)));
		// The constructor of CloseButton already sets this id. Setting it again here means
		// AdOverlayView.onClick still sees the button as the close button even if a caller changed
		// its id in between.
		closeButton.setId(10281);
		closeButton.setOnClickListener(adView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		// The 2 dp margins on the top and the right keep the button just inside the anchor's
		// corner instead of on its edge.
		params.topMargin = DensityUtil.dpToPx(context, 2);
		params.rightMargin = DensityUtil.dpToPx(context, 2);
		params.addRule(RelativeLayout.ALIGN_TOP, anchorId);
		params.addRule(RelativeLayout.ALIGN_RIGHT, anchorId);
		container.addView(closeButton, params);
	}

	/**
	 * 标题条压在图片（id 10282）底部
	 */
	public static void addTitle(Context context, String title, RelativeLayout container) {
		TextView titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setBackgroundColor(0x80000000);
		// One line keeps the strip one row high, so it covers only the bottom edge of the picture.
		titleView.setSingleLine(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Aligning both the left and the right edge to the picture overrides WRAP_CONTENT, so the
		// strip spans exactly the picture's width and rests on its bottom edge.
		params.addRule(RelativeLayout.ALIGN_LEFT, 10282);
		params.addRule(RelativeLayout.ALIGN_RIGHT, 10282);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, 10282);
		container.addView(titleView, params);
	}
}
