/*
 * Called when a popup closes.
 */
package com.bridetra.alone.ssp.ad;

/**
 * 弹窗关闭回调
 */
public interface CloseListener {

	void close();
}
