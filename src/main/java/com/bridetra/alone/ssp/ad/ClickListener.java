/*
 * Receives the confirm and cancel button presses of a confirmation popup.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;

/**
 * 确认弹窗的按钮回调
 */
public interface ClickListener {

	void doPositiveClick(Activity activity, boolean cancelable);

	void doNegativeClick();
}
