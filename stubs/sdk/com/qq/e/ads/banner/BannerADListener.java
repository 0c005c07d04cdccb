// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public interface BannerADListener {

    void onNoAD(AdError error);

    void onADReceiv();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
