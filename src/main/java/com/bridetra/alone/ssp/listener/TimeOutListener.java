package com.bridetra.alone.ssp.listener;

import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * Carries the same hadReturned and hadRetry flags as CallBackListener. onCustomAdLoaded is empty
 * by default, so only subclasses that override it receive the native ad.
 */
public abstract class TimeOutListener {
    public boolean hadReturned = false;//是否回调返回数据，false未返回，true已返回
    public boolean hadRetry = false;

    /*
     * 请求成功返回的回调
     * @seatId广告位的Id
     */
    public abstract void onSuccess(String seatId);

    /*
     * 请求失败返回的回调
     * @code:状态码
     */
    public abstract void onFailed(int code);
    /*
        * 广点通数据直接返回
     */
    public void onCustomAdLoaded(NativeADDataRef ad){

    }

    /**
     * The code is FastenEntity.VIEW_CLOSE or VIEW_CLICK, as CallBackListener.onClick receives.
     */
    public abstract void onClick(int code);

}
