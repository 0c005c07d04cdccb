// Stand-in for InterstitialAdListener of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

public interface InterstitialAdListener {
    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdReady();
}
