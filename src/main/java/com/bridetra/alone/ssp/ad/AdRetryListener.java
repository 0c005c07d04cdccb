package com.bridetra.alone.ssp.ad;

/**
 * 重试回调 • lastTryDsp is the DSP whose load just failed.
 */
public interface AdRetryListener {
    void onRetry(String lastTryDsp);
}
