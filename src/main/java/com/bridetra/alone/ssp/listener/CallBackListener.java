package com.bridetra.alone.ssp.listener;

/**
 * onSuccess and onFailed are final and empty, so subclasses cannot override them and any call to
 * them does nothing.
 */
public abstract class CallBackListener {
    /**
     * Public, mutable and initially false; nothing in this class sets it.
     */
    public boolean hadReturned = false;//是否回调返回数据，false未返回，true已返回
    public boolean hadRetry = false;


    /*
     * 请求成功返回的回调
     * @seatId广告位的Id
     */
    @Deprecated
    public final void onSuccess(String seatId) {

    }

    /*
     * 请求失败返回的回调
     * @code:状态码
     */
    @Deprecated
    public final void onFailed(int code) {

    }

    /**
     * Receives FastenEntity.VIEW_CLOSE or VIEW_CLICK, as TimeOutListener.onClick does.
     */
    public abstract void onClick(int code);

    /*
     * 全屏视频 准备就绪
     */
    public abstract void onReady();

    /*
     * 全屏视频播放完成
     */
    public abstract void onComplete();

    /*
     * 全屏视频 返回请求失败的消息
     */
    public abstract void onFailMsg(String msg);

}
