/*
 * Sends ad tracking callbacks. Each static report method walks the URL list of an impression or
 * click record and queues one AdCallbackTask per entry on AdManager's requestExecutor. When a task
 * runs, it performs an HTTP GET on its URL and posts the response to the caller's Handler as a
 * Message with what set to 17, so the results are handled on the Handler's thread. An exception
 * while building or queuing tasks is printed and ends the loop, and URLs queued before it stay
 * queued.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * 广告上报回调类
 *  show：展示回调
 *  click：点击回调
 *  
 */
public class AdCallbackTask implements Runnable {
	/**
	 * These keep their defaults when the no-argument constructor is used; only the three-argument
	 * constructor sets them.
	 */
	private String url = "";
	private Handler handler = null;
	
	public AdCallbackTask(){
		
	}

	/**
	 * Initializes AppDeviceInfo on the calling thread each time a task is created.
	 */
	public AdCallbackTask(Context context, String url, Handler handler) {
		AppDeviceInfo.getInstance(context).init(context);
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The executor calls this, so the blocking GET runs on a thread the executor chooses, not
		// on the thread that made the report call.
		String s = HttpUtil.get(url);
		Message m = new Message();
		m.obj = s;
		m.what = 17;
		// Receivers tell callback results apart by what == 17, and obj holds the response exactly
		// as HttpUtil returned it.
		this.handler.sendMessage(m);
	}

	/**
	 * 展示回调
	 * 
	 * @param context
	 * @param handler
	 * @param impTrack
	 */
	public static void reportShow(Context context, Handler handler,
			ImpTrackData impTrack) {
		try {
			if (AdValidator.isEmpty(impTrack.bidId)) {
			}
			// A null list reports nothing. Entries are read by index through length() and get(i),
			// and each entry's toString() is used as the URL.
			if (impTrack.urls != null) {
				for (int i = 0; i < impTrack.urls.length(); i++) {
					AdLog.debug(AdCallbackTask.class, "show 回调："
							+ impTrack.urls.get(i).toString());
					// Each URL gets its own task, so the requests are independent and can finish
					// in any order.
					AdManager.getInstance().requestExecutor
							.execute(new AdCallbackTask(context, impTrack.urls
									.get(i).toString(), handler));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 视频展示回调
	 * @param context
	 * @param handler
	 * @param impTrack
	 */
	public static void reportVideoShow(Context context, Handler handler,
			ImpTrackData impTrack) {
		try {
			if (AdValidator.isEmpty(impTrack.bidId)) {
			}
			if (impTrack.urls != null) {
				for (int i = 0; i < impTrack.urls.length(); i++) {
					AdLog.debug(AdCallbackTask.class, "show video 回调："
							+ impTrack.urls.get(i).toString());
					AdManager.getInstance().requestExecutor
							.execute(new AdCallbackTask(context, impTrack.urls
									.get(i).toString(), handler));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like reportShow but for click tracking: one task per URL in clickTrack.urls, and
	 * nothing is sent when that list is null.
	 */
	public static void reportClick(Context context, Handler handler,
			ClickCallbackInfo clickTrack) {
		try {
			if (AdValidator.isEmpty(clickTrack.bidId)) {
			}
			if (clickTrack.urls != null) {
				for (int i = 0; i < clickTrack.urls.length(); i++) {
					AdLog.debug(AdCallbackTask.class, "click 回调："
							+ clickTrack.urls.get(i).toString());
					AdManager.getInstance().requestExecutor
							.execute(new AdCallbackTask(context,
									clickTrack.urls.get(i).toString(), handler));
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 视频点击上报
	 * @param context
	 * @param handler
	 * @param clickTrack
	 */
	public static void reportVideoClick(Context context, Handler handler,
			ClickCallbackInfo clickTrack) {
		try {
			if (AdValidator.isEmpty(clickTrack.bidId)) {
			}
			if (clickTrack.urls != null) {
				for (int i = 0; i < clickTrack.urls.length(); i++) {
					AdLog.debug(AdCallbackTask.class, "click video 回调："
							+ clickTrack.urls.get(i).toString());
					AdManager.getInstance().requestExecutor
							.execute(new AdCallbackTask(context,
									clickTrack.urls.get(i).toString(), handler));
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
