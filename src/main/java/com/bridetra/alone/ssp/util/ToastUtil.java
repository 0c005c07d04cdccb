/*
 * Shows short toasts from any thread, reusing one shared Toast so each new message replaces the
 * current text. Calls made off the main thread keep the application context weakly and post the
 * text to a main-looper handler, which builds the toast from that context.
 */
package com.bridetra.alone.ssp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {

	private static Toast toast;
	private static WeakReference<Context> contextWeakReference;

	private static Handler uiHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Passes null so the weakly held context is used; if that context is gone and no toast
			// exists yet, the message is dropped.
			showToastImpl(null, msg.obj.toString());
		}
	};

	public static void showToast(Context context, String msg) {
		// Off the main thread the toast is posted to the main looper
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// A null context keeps whatever context was stored before.
			if (context != null) {
				contextWeakReference = new WeakReference<Context>(context.getApplicationContext());
			}
			Message message = uiHandler.obtainMessage();
			message.obj = msg;
			uiHandler.sendMessage(message);
		} else {
			showToastImpl(context, msg);
		}
	}

	@SuppressLint("ShowToast")
	private static void showToastImpl(Context context, String msg) {
		// The toast is built once, from the first usable context; later calls only swap its text
		// and show it again.
		if (toast == null) {
			if (context != null) {
				toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
			} else {
				if (contextWeakReference == null || contextWeakReference.get() == null) {
					return;
				}
				toast = Toast.makeText(contextWeakReference.get(), msg, Toast.LENGTH_SHORT);
			}
		}
		toast.setText(msg);
		toast.show();
	}

}
