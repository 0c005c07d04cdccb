/*
 * Callback base class whose empty methods let a subclass override only the events it needs.
 */
package com.bridetra.alone.ssp;

public class VideoClick {

    public void onClick(int type) {};

    public void onSuccess(String extra) {};

    public void onFailed(int errorCode) {};
}
