/*
 * Static helpers: one returns the device model from Build.MODEL, the other queues a URL with the
 * system DownloadManager under the given title, with a notification during and after the download;
 * any failure is printed and swallowed.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * 机型与下载类点击（clickThrut 8）
 */
public class ActionJumper {

	/**
	 * 设备型号
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 用系统下载管理器下载 url，des 作为通知标题
	 */
	public static void startDownload(String url, String des, Activity activity) {
		try {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setTitle(des);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
