// Stand-in for SplashAdListener of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

public interface SplashAdListener {
    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdClick();

    void onAdCancel();
}
