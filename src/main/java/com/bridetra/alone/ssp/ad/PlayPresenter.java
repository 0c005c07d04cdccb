/*
 * Starts playback of a video ad. For end-page type 1 it first asks ImageLoader for the end-page
 * picture, which reaches the View only through the bitmap callback.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bridetra.alone.ssp.data.VideoData;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 视频播放：取结束页图片交给 View，并开始播放
 */
public class PlayPresenter implements PlayContract.Presenter {

	private PlayContract.View view;

	public PlayPresenter(PlayContract.View view) {
		this.view = view;
	}

	@Override
	public void start(Activity activity, VideoData data, ClickListener listener) {
		// 结束页图片只在 videoPageType 1 时使用（prepareVideo 已缓存过它）
		if (data.getVideoPageType() == 1) {
			// Only onBitmapLoaded passes a result on. Text or gif results are dropped, so a gif
			// end page never reaches the View.
			ImageLoader.getInstance().loadBitmap(data.getResUrl(), activity, new ImageLoader.LoadCallback() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, String url) {
					view.setEndPageBitmap(bitmap, url);
				}

				@Override
				public void onTextLoaded(String url, String text) {
				}

				@Override
				public void onGifLoaded(GifDrawable gifDrawable, String url) {
				}
			}, 0, AdConfig.loadTimeout);
		}
		// Playback starts as soon as the load has been requested, without waiting for the bitmap
		// to arrive.
		view.play(data);
	}
}
