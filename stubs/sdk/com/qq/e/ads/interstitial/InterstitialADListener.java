// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onADLeftApplication();

    void onNoAD(AdError error);

    void onADOpened();
}
