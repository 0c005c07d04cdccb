/*
 * Plain mutable holder of public fields with no logic; whoever reads it gets whatever the builder
 * filled in, with unset fields left null or zero.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 图文广告（btype 3）布局所需的数据，由 AdOverlayView 组装、AdViewBuilder 读取
 */
public class AdDialogData {
	public Activity activity;
	public RelativeLayout container;
	public AdPopupWindow popupWindow;
	public int width;
	public int height;
	public Bitmap icon;
	public String title;
	public String description;
	public int actionType;
	public int closeStyle;
	public View.OnClickListener clickListener;
}
