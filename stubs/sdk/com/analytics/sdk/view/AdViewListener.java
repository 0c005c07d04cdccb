// Stand-in for AdViewListener of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

public interface AdViewListener {
    void onAdReady(String message);

    void onAdShow(String message);

    void onAdClick(String message);

    void onAdFailed(String message);

    void onAdSwitch();

    void onAdClose(String message);
}
