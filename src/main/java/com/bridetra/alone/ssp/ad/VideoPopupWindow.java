/*
 * A popup window that shows a VideoAdBase; attachContent swaps only the content, so any dismiss
 * listener set earlier stays in place.
 */
package com.bridetra.alone.ssp.ad;

import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 视频弹窗。attachContent 只设置内容，保留调用方之前设置的 dismiss 监听
 */
public class VideoPopupWindow extends PopupWindow {

	public void attachContent(VideoAdBase videoAdBase) {
		setContentView(videoAdBase);
	}

	public VideoPopupWindow(int width, int height) {
		super(width, height);
	}

	public VideoPopupWindow() {
		// Full parent width, with the height taken from the content.
		super(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
