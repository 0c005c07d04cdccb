// Stand-in for RewardVideoAdListener of the com.analytics.sdk (outside SDK, not available here).
package com.analytics.sdk.view;

public interface RewardVideoAdListener {
    void onAdShow();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onAdClose();

    void onAdClick();

    void onAdFailed(String message);
}
