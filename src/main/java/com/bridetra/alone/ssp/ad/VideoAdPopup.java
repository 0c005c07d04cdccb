/*
 * Shows a video ad as a popup window over an activity. showVideo creates a VideoPopupWindow, sets
 * a dismiss listener that notifies the CloseListener and sends a report, builds a VideoAdPopup as
 * the content, and shows the window unless the activity is finishing. The constructor sizes the
 * content to the full display, builds it through show, and then makes the popup and content
 * focusable so the back key can close it.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.listener.CallBackListener;

/**
 * 视频弹出窗
 *
 */
@SuppressLint("SetJavaScriptEnabled") public class VideoAdPopup extends VideoAdBase{
	
	/**
	 * Holds the content built by the latest showVideo call, even when showing the window
	 * afterwards fails.
	 */
	public static VideoAdPopup instance = null;
	/**
	 * Uses the full display size in pixels, so the block that buildView creates fills the screen.
	 * It has to run before show, which reads that size.
	 */
	private void setupSize(Context context) {
		// 设置弹出框大小
		setSize(context, context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels);
		// 设置弹出框布局
		setGravity(Gravity.CENTER);
		
	}
	
	/**
	 * 弹出窗构造函数
	 * 
	 * @param activity		Activity对象
	 * @param popup			popupwindow对象
	 * @param videoData		视频广告数据
	 * @param callBackListener	广告开关回调接口
	 * @param impUrl		页面Url
	 */
	public VideoAdPopup(final Activity activity, final VideoPopupWindow popup, VideoData videoData, 
			CallBackListener callBackListener, final String impUrl) {
		super(activity, popup, videoData, callBackListener );	
		setupSize(activity);
		show(impUrl);
		// Focus on both the popup and this view lets key events reach the listener below.
		if(popup!=null){
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Key down and key up both arrive here. The first one dismisses the popup,
					// after which isShowing is false, so a close is reported only once. Returning
					// false leaves the event unconsumed.
					if(keyCode == KeyEvent.KEYCODE_BACK && null != popup && popup.isShowing()) {
						popup.dismiss();
						callBackListener.onClick(FastenEntity.VIEW_CLOSE);
					}
					return false;
				}
			});
		}
		
	}
	
	/**
	 * 弹出视频接口
	 * 
	 * @param context		Activity对象
	 * @param videoData			视频广告数据
	 * @param callBackListener	广告开关回调接口
	 * @param impUrl		视频Url
	 * @param closeListener	关闭点击接口
	 * @return		视频弹出窗
	 */
	public static VideoPopupWindow showVideo(final Activity context, VideoData videoData, 
			CallBackListener callBackListener, final String impUrl, final CloseListener closeListener) {
		
		View view = new View(context);
		final VideoPopupWindow popup ;
		// The window size depends on the device model: a model ending in either listed value gets
		// an explicit MATCH_PARENT size, and all others use the no-argument constructor.
		String model = ActionJumper.getModel();
		if(model.endsWith("SM-G9350") || model.endsWith("VTR-AL00")) {
			popup = new VideoPopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else {
			popup = new VideoPopupWindow();
		}
		
		// closeListener and videoData must be non-null, since dismissal calls closeListener and
		// reads the bid id for the report.
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	closeListener.close();
            	AdManager.getInstance().sendReport(context,
						1064411, videoData.getBidId(), "bridetra", 0L, 0);
            }
        });
		
		// The content is built before the finishing check, so a finishing activity still gets a
		// new instance but no window and a null result.
		instance = new VideoAdPopup(context, popup, videoData, callBackListener, impUrl);
		if(context.isFinishing()){
			return null;
		}
		// If showing throws, the error is printed and the caller gets null, just as for a
		// finishing activity.
		try {
			popup.showAtLocation(view, Gravity.CENTER_HORIZONTAL, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return popup;
	}
}
