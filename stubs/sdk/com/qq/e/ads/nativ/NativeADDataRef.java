// Stand-in for the GDT ad SDK (outside code, not available here).
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

/**
 * One native ad's data, drawn by the app. The stand-in only serves image ads (pattern type 1).
 */
public class NativeADDataRef {

    private final String imgUrl;

    NativeADDataRef(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getAdPatternType() {
        return 1;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void onClicked(View view) {
        Log.i("GDT", "native ad clicked: " + imgUrl);
    }

    public void onExposured(View view) {
        Log.i("GDT", "native ad exposed: " + imgUrl);
    }
}
