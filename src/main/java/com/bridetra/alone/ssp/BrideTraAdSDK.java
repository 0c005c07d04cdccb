/*
 * Singleton facade over AdManager: each ad request first stamps the ViewEntity with the request
 * time, an ad type constant and, for most types, a position, then hands it on. Video, splash,
 * interstitial and native requests also reset the listener's hadReturned and hadRetry flags. They
 * then pass an AdRetryListener whose onRetry calls a private overload with the count raised by one
 * and the DSP last tried. Retries therefore chain for as long as AdManager keeps calling onRetry.
 * Channel, server and debug settings go into static AdConfig fields, so they apply process-wide to
 * every later request.
 */
package com.bridetra.alone.ssp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.bridetra.alone.ssp.ad.AdConfig;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.AppDeviceInfo;
import com.bridetra.alone.ssp.ad.AdRetryListener;
import com.bridetra.alone.ssp.ad.AdDispatcher;
import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

/**
 * 厂商广告统一接口
 */
public final class BrideTraAdSDK {

    /**
     * Holder class: the JVM initializes it only on the first getInstance call, so the single
     * instance is created lazily and exactly once.
     */
    static class BrideTraAdSDKInstance {
        private BrideTraAdSDKInstance() {
        }

        static final BrideTraAdSDK instance = new BrideTraAdSDK();
    }

    private BrideTraAdSDK() {
    }

    public void setChannel(String channel) {
        // Static field shared by the whole process, not stored per instance.
        AdConfig.channel = channel;
    }

    public static BrideTraAdSDK getInstance() {
        return BrideTraAdSDKInstance.instance;

    }

    /**
     * The same literal is sent as sdk_version in BridetraAdService.getTag, so change both together.
     */
    public String getSDKVersion() {
        return "3.1.9";
    }

    /**
     * 切换环境，true：生产环境，false：测试环境
     */
    public void setOnline(boolean isOnline, Context ctx) {
        AdConfig.useProductionServer = isOnline;
        // The flag is assigned first, so anything initBaseUrl reads from AdConfig sees the new
        // value.
        AdConfig.initBaseUrl(ctx);

    }

    /**
     * 设置调试模式
     */
    public void setDebug(boolean debug) {
        AdConfig.isDebug = debug;
    }

    /**
     * 初始化接口
     *
     * @param initListener 初始化回调
     */
    public void init(Activity activity, final InitListener initListener) {
        // The SDK is initialized before the statistics service starts, and that service reads the
        // app id from AppDeviceInfo for the same activity.
        AdManager.getInstance().initSdk(activity, initListener);
        initMTA(activity);
    }

    private void initMTA(Activity activity) {
        try {
            // Starts the statistics service with a fixed key and the app id from AppDeviceInfo for
            // this activity.
            StatService.startStatService(activity, "A9GX394KFNLJ", AppDeviceInfo.getInstance(activity).getAppId(activity));
            // Debug output of the statistics library is switched off only after a successful
            // start; on exception this line is skipped.
            StatConfig.setDebugEnable(false);
        } catch (MtaSDkException e) {
            //忽略mta异常
        }
    }

    /**
     * 初始化application
     */
    public void initApplication(final Application app) {
        AdManager.getInstance().initApplication(app);
    }

    /**
     * 展示激励视频
     */
    public void showVideoImmediate(final Activity ctx, ViewEntity viewEntity) {
        // Unlike cacheVideo, this path resets no listener flags and starts no retry chain; it only
        // restamps the entity and asks AdManager for the cached reward video.
        viewEntity.setRequestTime(System.currentTimeMillis());
        viewEntity.setType(FastenEntity.VIEW_VIDEO);
        viewEntity.setPostion(FastenEntity.POSTION_MATCH);
        AdManager.getInstance().showCachedRewardVideo(ctx, viewEntity);
    }

    /**
     * 加载缓存激励视频视频广告
     */

    public void cacheVideo(final Activity activity, final ViewEntity viewEntity, final CallBackListener callBackListener) {
        // A listener reused from an earlier request would otherwise keep its old flags into this
        // one.
        callBackListener.hadReturned = false;
        callBackListener.hadRetry = false;
        viewEntity.setRequestTime(System.currentTimeMillis());
        viewEntity.setType(FastenEntity.VIEW_VIDEO);
        viewEntity.setPostion(FastenEntity.POSTION_MATCH);
        // The first attempt uses count 0 and an empty last DSP. If it fails and onRetry is called
        // with DSP "a", the overload runs with count 1 and "a". A later failure gives 2, and so
        // on.
        AdManager.getInstance().showRewardVideo(activity, viewEntity, callBackListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                cacheVideo(activity, viewEntity, callBackListener, 1, lastTryDsp);
            }
        }, 0, "");
    }

    /**
     * Retry path: the request time, type and position set by the public entry are kept unchanged
     * across all attempts. This method puts no upper bound on retryCount; the chain ends only when
     * AdManager stops calling onRetry.
     */
    private void cacheVideo(final Activity activity, final ViewEntity viewEntity, final CallBackListener callBackListener, final int retryCount, String lastTryDsp) {
        callBackListener.hadReturned = false;
        callBackListener.hadRetry = false;
        AdManager.getInstance().showRewardVideo(activity, viewEntity, callBackListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                cacheVideo(activity, viewEntity, callBackListener, retryCount + 1, lastTryDsp);
            }
        }, retryCount, lastTryDsp);

    }


    /**
     * 展示banner广告
     */
    public void showBannerView(Activity activity, ViewEntity viewEntity, FrameLayout adContainer, final TimeOutListener viewClickListener) {
        viewEntity.setType(FastenEntity.VIEW_BANNER);
        viewEntity.setRequestTime(System.currentTimeMillis());
        AdManager.getInstance().showBanner(activity, viewEntity, adContainer, viewClickListener);
    }

    /**
     * 关闭banner广告
     */
    public boolean hideBannerView(Activity activity, FrameLayout adContainer) {
        return AdManager.getInstance().closeBanner(activity, adContainer);
    }

    public boolean isBannerShow(Activity activity) {
        return AdManager.getInstance().isBannerShowing(activity);
    }

    public void showSplashScreenView(final Activity activity, final ViewEntity viewEntity, final ViewGroup adContainer,
                                     final TimeOutListener viewClickListener) {

        // Same reset as cacheVideo, so a reused listener does not carry the state of a previous
        // splash request.
        viewClickListener.hadReturned = false;
        viewClickListener.hadRetry = false;
        viewEntity.setType(FastenEntity.VIEW_SPLASHSCREEN);
        viewEntity.setPostion(FastenEntity.POSTION_MATCH);
        viewEntity.setRequestTime(System.currentTimeMillis());
        // The first attempt passes count 0 and "", and its retry listener switches to the overload
        // with count 1.
        AdManager.getInstance().showSplash(activity, viewEntity, adContainer, viewClickListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                showSplashScreenView(activity, viewEntity, adContainer, viewClickListener, 1, lastTryDsp);
            }
        }, 0, "");
    }

    /**
     * Each retry reuses the same container and listener, with the count one higher than the
     * attempt that failed.
     */
    private void showSplashScreenView(final Activity activity, final ViewEntity viewEntity, final ViewGroup adContainer,
                                      final TimeOutListener viewClickListener, final int retryCount, String lastTryDsp) {
        viewClickListener.hadReturned = false;
        viewClickListener.hadRetry = false;
        AdManager.getInstance().showSplash(activity, viewEntity, adContainer, viewClickListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                showSplashScreenView(activity, viewEntity, adContainer, viewClickListener, retryCount + 1, lastTryDsp);
            }
        }, retryCount, lastTryDsp);
    }

    /**
     * 插屏广告
     */
    public void showBlockView(final Activity activity, final ViewEntity viewEntity, final TimeOutListener viewClickListener) {

        viewClickListener.hadReturned = false;
        viewClickListener.hadRetry = false;
        viewEntity.setRequestTime(System.currentTimeMillis());
        viewEntity.setType(FastenEntity.VIEW_BLOCK);
        viewEntity.setPostion(FastenEntity.POSTION_CENTER);
        // Interstitials are centered rather than full-match, but they follow the same retry chain
        // as splash and video.
        AdManager.getInstance().showInterstitial(activity, viewEntity, viewClickListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                showBlockView(activity, viewEntity, viewClickListener, 1, lastTryDsp);
            }
        }, 0, "");
    }

    private void showBlockView(final Activity activity, final ViewEntity viewEntity, final TimeOutListener viewClickListener, final int retryCount, String lastTryDsp) {
        viewClickListener.hadReturned = false;
        viewClickListener.hadRetry = false;
        AdManager.getInstance().showInterstitial(activity, viewEntity, viewClickListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                // Logs the DSP that failed and the count of the attempt that just failed, before
                // the next attempt starts with count + 1.
                Log.i("ad_", "插屏广告onretry : " + lastTryDsp + " count :" + retryCount);
                showBlockView(activity, viewEntity, viewClickListener, retryCount + 1, lastTryDsp);
            }
        }, retryCount, lastTryDsp);
    }

    /**
     * 原生广告
     */
    public void showNativeView(final Activity activity, final ViewEntity viewEntity, final NativeADInfo info, final TimeOutListener viewClickListener) {
        viewClickListener.hadReturned = false;
        viewClickListener.hadRetry = false;
        viewEntity.setRequestTime(System.currentTimeMillis());
        viewEntity.setType(FastenEntity.VIEW_NATIVE);
        viewEntity.setPostion(FastenEntity.POSTION_CENTER);
        // A native request also carries the NativeADInfo, which is passed unchanged to every
        // retry.
        AdManager.getInstance().showNative(activity, viewEntity, info, viewClickListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                showNativeView(activity, viewEntity, info, viewClickListener, 1, lastTryDsp);
            }
        }, 0, "");
    }

    private void showNativeView(final Activity activity, final ViewEntity viewEntity, final NativeADInfo info, final TimeOutListener viewClickListener, final int retryCount, String lastTryDsp) {
        viewClickListener.hadReturned = false;
        viewClickListener.hadRetry = false;
        AdManager.getInstance().showNative(activity, viewEntity, info, viewClickListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                showNativeView(activity, viewEntity, info, viewClickListener, retryCount + 1, lastTryDsp);
            }
        }, retryCount, lastTryDsp);
    }

    /**
     * No listener flags are reset here, and the empty onRetry means a failed self-render request
     * is never retried.
     */
    public void showCustomADView(final Activity activity, final ViewEntity viewEntity, final TimeOutListener viewClickListener) {

        viewEntity.setRequestTime(System.currentTimeMillis());
        viewEntity.setType(FastenEntity.VIEW_CUSTOM);
        viewEntity.setPostion(FastenEntity.POSTION_CENTER);
        AdManager.getInstance().showSelfRender(activity, viewEntity, viewClickListener, new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                //不重试
            }
        }, 0, "");
    }

    /**
     * 全屏视频插屏
     */
    public void cacheFullScreenBlockVideo(Activity activity, final ViewEntity viewEntity, final CallBackListener callBackListener) {

        viewEntity.setRequestTime(System.currentTimeMillis());
        viewEntity.setType(FastenEntity.VIEW_FULLSCREEL_VIDEO_BLOCK);
        viewEntity.setPostion(FastenEntity.POSTION_MATCH);
        // A null retry listener is passed, and the listener flags are not reset, so this request
        // gets a single attempt.
        AdManager.getInstance().showVideoInterstitial(activity, viewEntity, callBackListener,
                null, 0, "");
    }

    /**
     * Shows what AdManager has cached for full-screen video; nothing is loaded here and no
     * callback is attached.
     */
    public void showFullScreenVideoImmediate(final Activity ctx, ViewEntity viewEntity) {
        viewEntity.setRequestTime(System.currentTimeMillis());
        viewEntity.setType(FastenEntity.VIEW_FULLSCREEL_VIDEO_BLOCK);
        viewEntity.setPostion(FastenEntity.POSTION_MATCH);
        AdManager.getInstance().showCachedFullScreenVideo(ctx, viewEntity);

    }

    /**
     * banner广告销毁
     */
    public void onDestoryBanner() {
        AdDispatcher.getInstance().onResume();
    }

    /**
     * 插屏广告销毁
     */
    public void onDestoryBlock() {
        AdDispatcher.getInstance().onPause();
    }

    /**
     * 激励广告销毁
     */
    public void onDestoryVideo() {
        AdDispatcher.getInstance().onStop();
    }

    /**
     * 开屏广告销毁
     */
    public void onDestorySplash() {
        AdDispatcher.getInstance().onDestroy();
    }

}
