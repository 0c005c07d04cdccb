/*
 * Defines the two sides of the video play screen: the View shows and plays the video, and the
 * Presenter decides what to load before playback starts.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.graphics.Bitmap;

import com.bridetra.alone.ssp.data.VideoData;

/**
 * 视频播放页（PlayActivity）与 PlayPresenter 之间的约定
 */
public interface PlayContract {

	interface View {
		void setPresenter(Presenter presenter);

		void setThumbnail(android.view.View.OnClickListener listener);

		void play(VideoData data);

		/**
		 * Receives the loaded end-page bitmap together with the url it was loaded from.
		 */
		void setEndPageBitmap(Bitmap bitmap, String url);
	}

	interface Presenter {
		void start(Activity activity, VideoData data, ClickListener listener);
	}
}
