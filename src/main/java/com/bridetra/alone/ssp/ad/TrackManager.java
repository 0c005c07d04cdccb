/*
 * Sends each impression and click tracking request through AdCallbackTask, using the video variant
 * when the context is the play screen. One shared instance owns the main-thread handler that
 * receives the results.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.alone.ssp.activtiy.PlayActivity;

/**
 * 监测上报：把展示、点击的监测链接交给 AdCallbackTask 逐个请求
 */
public class TrackManager {

	private static TrackManager instance = null;

	// AdCallbackTask 把每个请求的结果发到这里，结果不再使用
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized TrackManager getInstance() {
		if (instance == null) {
			instance = new TrackManager();
		}
		return instance;
	}

	public void sendImpTrack(Context context, ImpTrackData data) {
		// Only a PlayActivity context counts as video. Any other Activity, or the application
		// context, takes the ordinary show path.
		if (context instanceof PlayActivity) {
			AdCallbackTask.reportVideoShow(context, handler, data);
		} else {
			AdCallbackTask.reportShow(context, handler, data);
		}
	}

	public void sendClickTrack(Context context, ClickCallbackInfo info) {
		if (context instanceof PlayActivity) {
			AdCallbackTask.reportVideoClick(context, handler, info);
		} else {
			AdCallbackTask.reportClick(context, handler, info);
		}
	}
}
