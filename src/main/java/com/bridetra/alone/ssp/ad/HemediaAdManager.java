/*
 * Drives the hemedia ad SDK (com.analytics.sdk) for splash, interstitial, reward-video, native and
 * banner ads through one eagerly created instance. Each load method stores its activity, entity,
 * listener and retry settings in fields that the SDK callbacks read later, so a second load of the
 * same type changes what the first load's callbacks see. Splash, interstitial and native loads arm
 * a timeout on a shared main-thread Handler, and whichever of timeout, success or failure answers
 * first marks the TimeOutListener as returned. notifyListenerFailed uses that flag and hadRetry to
 * decide whether a failure still reaches the listener, and most steps also send a numbered report
 * through AdManager.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.analytics.sdk.AdxTool;
import com.analytics.sdk.view.AdView;
import com.analytics.sdk.view.AdViewListener;
import com.analytics.sdk.view.InterstitialAd;
import com.analytics.sdk.view.InterstitialAdListener;
import com.analytics.sdk.view.RewardVideoAd;
import com.analytics.sdk.view.RewardVideoAdListener;
import com.analytics.sdk.view.SplashAd;
import com.analytics.sdk.view.SplashAdListener;
import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;

/**
 * 合传媒SDK
 * */
public class HemediaAdManager{
    /**
     * Also passed as the key to AdPrefs.getLoadLimitTime, so every timeout in this class uses the
     * load limit stored for this tag.
     */
    private static final String TAG = "HC";
    private static final HemediaAdManager INSTANCE = new HemediaAdManager();
    /**
     * Each holds the listener of the latest load of its type, and the SDK callbacks read these
     * fields rather than the argument captured at load time.
     */
    private TimeOutListener nativeListener;
    private TimeOutListener bannerListener;
    private TimeOutListener splashListener;

    private HemediaAdManager() {
    }
    public static HemediaAdManager getInstance() {
        return INSTANCE;
    }
    /**
     * Reads the app key from AdPrefs and registers it with AdxTool. Because the method is
     * synchronized, two callers cannot run the registration at the same time.
     */
    public synchronized void init(final Activity activity) {
        final String hcAppKey = AdPrefs.getHcAppKey(activity);
        AdxTool.instance(activity, hcAppKey,"46");
    }

    public void onResume(Activity activity) {
    }

    /**
     * Stores the listener and container, arms a timeout, sends the request report and creates the
     * SplashAd. Its callbacks answer through the splashListener field.
     */
    public void loadSplash(final Activity activity, ViewGroup container, final ViewEntity entity, TimeOutListener listener, final AdRetryListener retry, final int retryCount) {
        this.splashListener = listener;
        this.splashContainer = container;
        if (listener != null) {
            // The timeout is posted with the listener as its token at uptime plus the AdPrefs
            // limit. With a limit of 3000 ms, for example, it fires 3 s after this call unless
            // onAdPresent or onAdFailed removes it first.
            mainHandler.postAtTime( new Runnable() {
                @Override
                public void run() {
                    // If the splash has already answered, notifyListenerFailed drops this
                    // TIME_OUT, but the timeout report below is sent either way.
                    notifyListenerFailed(listener, ErrorCode.TIME_OUT, retryCount);
                    AdManager.getInstance().sendReport(activity, 1082100, "", "hemedia", entity.getRequestTime(), retryCount);
                }
            }, listener, SystemClock.uptimeMillis() + AdPrefs.getLoadLimitTime(activity, TAG));
        }

        AdManager.getInstance().sendReport(activity, 1062111, "", "hemedia", entity.getRequestTime(), retryCount);
        new SplashAd(activity, new SplashAdListener() {
            @Override
            public void onAdPresent() {
                // mainHandler is static and shared by splash, interstitial and native loads; only
                // this splash's timeout, posted with its listener as token, is cancelled.
                mainHandler.removeCallbacksAndMessages(splashListener);
                AdLog.info(TAG, "闪屏展示成功:");
                // hadReturned makes success one-shot: if a timeout or failure has already
                // answered, a later present does not call onSuccess.
                if(splashListener !=null && !splashListener.hadReturned){
                    splashListener.hadReturned = true;
                    splashListener.onSuccess("");
                }
                AdStats.reportSplashResult("hemedia", true);
                AdManager.getInstance().sendReport(activity, 1062302, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            @Override
            public void onAdDismissed() {
                AdLog.debug(TAG, "闪屏关闭:");
                // onClick(VIEW_CLOSE) signals close and onClick(VIEW_CLICK) signals a click. The interstitial and
                // banner callbacks use the same codes.
                if(splashListener !=null){
                    splashListener.onClick(FastenEntity.VIEW_CLOSE);
                }
                AdManager.getInstance().sendReport(activity, 1062503, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            @Override
            public void onAdFailed(String s) {
                AdLog.debug(TAG, "闪屏展示失败:" + s);
                // Removal uses the splashListener field as the token, which matches this load's
                // timeout as long as no newer loadSplash has replaced the field.
                mainHandler.removeCallbacksAndMessages(splashListener);
                // Only a first attempt (retryCount 0) asks for a retry. It sets hadRetry, which
                // notifyListenerFailed reads to hold back onFailed. A retry attempt (retryCount 1)
                // reports 20001 instead.
                if (retry != null && retryCount < 1) {
                    retry.onRetry("hemedia");
                    if (splashListener != null) {
                        splashListener.hadRetry = true;
                    }
                } else {
                    notifyListenerFailed(splashListener, 20001, retryCount);
                }
                AdStats.reportSplashResult("hemedia", false);
                AdManager.getInstance().sendReport(activity, 1062303, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            @Override
            public void onAdClick() {
                AdLog.debug(TAG, "闪屏广告点击:");
                if(splashListener !=null){
                    splashListener.onClick(FastenEntity.VIEW_CLICK);
                }
                AdManager.getInstance().sendReport(activity, 1062400, "", "hemedia", entity.getRequestTime(), retryCount);
            }

            @Override
            public void onAdCancel() {
                // A cancel reaches the listener as a close, as in onAdDismissed, but sends no
                // report.
                AdLog.debug(TAG, "闪屏关闭:");
                if(splashListener !=null){
                    splashListener.onClick(FastenEntity.VIEW_CLOSE);
                }
            }
        });
    }

    /**
     * Only records the activity; loadInterstitial sets the same field again on every load.
     */
    public void initInterstitial(Activity activity) {
        this.interstitialActivity = activity;
        AdLog.info(TAG, "初始化插屏");
    }
    private Activity nativeActivity;
    private Activity interstitialActivity;
    private TimeOutListener interstitialListener;
    public void setNativeActivity(Activity activity){
        nativeActivity = activity;
    }

    private ViewEntity interstitialEntity;
    private AdRetryListener interstitialRetry;
    private int interstitialRetryCount;


    /**
     * The arguments are saved in fields because the shared interstitialAdListener has no other way
     * to reach them, so a newer load redirects the callbacks of an earlier interstitial still in
     * flight. As in loadSplash, a listener-tokened timeout is posted before the SDK load starts.
     */
    public void loadInterstitial(final Activity activity, final ViewEntity entity, TimeOutListener listener, AdRetryListener interstitialRetry, final int retryCount) {
        this.interstitialListener = listener;
        this.interstitialEntity = entity;
        this.interstitialActivity = activity;
        this.interstitialRetry = interstitialRetry;
        this.interstitialRetryCount = retryCount;

        if (listener != null) {
            mainHandler.postAtTime( new Runnable() {
                @Override
                public void run() {
                    notifyListenerFailed(listener, ErrorCode.TIME_OUT, retryCount);
                    AdManager.getInstance().sendReport(activity, 1082101, "", "hemedia", entity.getRequestTime(), retryCount);
                }
            }, listener, SystemClock.uptimeMillis() + AdPrefs.getLoadLimitTime(activity, TAG));
        }

        AdManager.getInstance().sendReport(interstitialActivity, 1051111, "", "hemedia", interstitialEntity.getRequestTime(), interstitialRetryCount);
        new InterstitialAd(activity, interstitialAdListener).loadAd();

    }

    /**
     * One listener object serves every InterstitialAd this manager creates. It reads the current
     * interstitial fields when each callback arrives.
     */
    private InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
        @Override
        public void onAdClick() {
            AdLog.info(TAG, "click:");
            if(interstitialListener !=null){
                interstitialListener.onClick(FastenEntity.VIEW_CLICK);
            }
            AdManager.getInstance().sendReport(interstitialActivity, 1051400, "", "hemedia", interstitialEntity.getRequestTime(), interstitialRetryCount);
        }

        @Override
        public void onAdDismissed() {
            AdLog.info(TAG, "close:");
            if(interstitialListener !=null){
                interstitialListener.onClick(FastenEntity.VIEW_CLOSE);
            }
            AdManager.getInstance().sendReport(interstitialActivity, 1051502, "", "hemedia", interstitialEntity.getRequestTime(), interstitialRetryCount);
        }

        @Override
        public void onAdFailed(String errorMsg) {
            AdLog.debug(TAG, "failed:" + errorMsg);
            mainHandler.removeCallbacksAndMessages(interstitialListener);
            // Follows the same one-retry rule as the splash: retryCount 0 asks for a retry and
            // marks hadRetry, and any other count reports NON_AD through notifyListenerFailed.
            if (interstitialRetry != null && interstitialRetryCount < 1) {
                interstitialRetry.onRetry("hemedia");
                if(interstitialListener != null){
                    interstitialListener.hadRetry = true;
                }
            } else {
                notifyListenerFailed(interstitialListener, ErrorCode.NON_AD, interstitialRetryCount);
            }
            AdManager.getInstance().sendReport(interstitialActivity, 1051303, "", "hemedia", interstitialEntity.getRequestTime(), interstitialRetryCount);
        }

        @Override
        public void onAdPresent() {
            AdLog.info(TAG, "adPresent:");
            // Cancelling the timeout first means it cannot report TIME_OUT later. hadReturned then
            // stops onSuccess from firing after a timeout or failure has already answered.
            mainHandler.removeCallbacksAndMessages(interstitialListener);

            if(interstitialListener !=null){
                if(interstitialListener instanceof TimeOutListener){
                    if(!interstitialListener.hadReturned){
                        interstitialListener.hadReturned = true;
                        interstitialListener.onSuccess("");
                    }
                }else{
                    interstitialListener.onSuccess("");
                }
            }
            AdManager.getInstance().sendReport(interstitialActivity, 1051302, "", "hemedia", interstitialEntity.getRequestTime(), interstitialRetryCount);

        }

        @Override
        public void onAdReady() {
            Log.w("","onAdReady");
        }
    };

    /**
     * Static, so every instance and ad type posts to the same main-looper queue. Splash and
     * interstitial timeouts carry their listener as token, so each load clears only its own.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Holds the most recent reward ad so that showRewardVideo can show it; each loadRewardVideo
     * replaces it.
     */
    RewardVideoAd rewardVideoAd;
    CallBackListener rewardListener;
    boolean isRewardLoaded = false;

    /**
     * No timeout is armed for reward video, so readiness and failure come only from the SDK
     * callbacks, which answer the listener passed here. The ad is kept in rewardVideoAd and then
     * loaded.
     */
    public void loadRewardVideo(final Activity activity, final ViewEntity entity, final CallBackListener listener, AdRetryListener retry, final int retryCount) {
        rewardListener = listener;
        AdLog.info(TAG, "开始缓存和传媒视频");
        rewardVideoAd = new RewardVideoAd(activity, new RewardVideoAdListener() {
            //视频广告曝光回调
            @Override
            public void onAdShow() {
                AdLog.info(TAG, "视频开始展示");
            }
            //视频下载成功回调
            @Override
            public void onVideoDownloadSuccess() {
                AdLog.info(TAG, "视频准备完成");
                if(listener !=null){
                    listener.onReady();
                    // hadReturned is set after onReady, so a later final failure for this listener
                    // passes through notifyRewardFailed without calling onFailMsg.
                    listener.hadReturned = true;
                }
            }
            //视频下载失败回调
            @Override
            public void onVideoDownloadFailed() {
                AdLog.info(TAG, "视频下载失败");
            }
            //视频广告关闭回调
            @Override
            public void onAdClose() {
                AdLog.info(TAG, "视频播放完成");
                // A close is delivered as onComplete; no separate finished-playing callback is
                // handled here.
                if(listener !=null){
                    listener.onComplete();
                }
                AdManager.getInstance().sendReport(activity, 1064610, "", "hemedia", entity.getRequestTime(), retryCount);
            }
            //视频广告点击回调
            @Override
            public void onAdClick() {}
            //视频失败回调
            @Override
            public void onAdFailed(String errorMsg) {
                AdLog.info(TAG, "视频：" + errorMsg);
                // The failure is final when there is no listener or retry listener, or this is
                // already a retry (retryCount >= 1). Otherwise it retries once, and hadRetry
                // prevents a second retry for the same listener.
                if(listener == null || retry == null || retryCount >= 1){
                    notifyRewardFailed(listener, errorMsg);
                    AdManager.getInstance().sendReport(activity, 1064203, "", "hemedia", entity.getRequestTime(), retryCount);
                }else{
                    if(listener == null){
                        return;
                    }
                    if(listener.hadRetry)    return;
                    retry.onRetry("hemedia");
                    listener.hadRetry = true;
                }
            }

        });
        rewardVideoAd.onResume();
        rewardVideoAd.load();
        AdManager.getInstance().sendReport(activity, 1064111, "", "hemedia", entity.getRequestTime(), retryCount);

    }

    /**
     * Checks only that a reward ad object exists. When none has been created, the failure goes to
     * the listener of the last loadRewardVideo, and notifyRewardFailed does nothing while that
     * listener is still null.
     */
    public void showRewardVideo(Context context) {
        if(rewardVideoAd != null){
            rewardVideoAd.show();
        }else{
            notifyRewardFailed(rewardListener, "视频未准备完成");
        }
    }



    private ViewEntity nativeEntity;
    private AdRetryListener nativeRetry;
    private int nativeRetryCount;
    /**
     * Records the native-load state, arms a timeout of the AdPrefs limit and sends the request
     * report.
     */
    public void loadNative(final Activity activity, NativeADInfo nativeADInfo , final ViewEntity entity, TimeOutListener listener, AdRetryListener retry, final int retryCount) {
        this.nativeListener = listener;
        this.nativeActivity = activity;
        this.nativeEntity = entity;
        this.nativeRetry = retry;
        this.nativeRetryCount = retryCount;

        if (listener != null) {
            // Posted without a token, so removeCallbacksAndMessages with a listener token does not
            // cancel it. When it fires, notifyListenerFailed reports TIME_OUT unless the listener
            // has already answered.
            mainHandler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    notifyListenerFailed(listener, ErrorCode.TIME_OUT, retryCount);
                    AdManager.getInstance().sendReport(activity, 1082103, "", "hemedia", entity.getRequestTime(), retryCount);
                }
            }, AdPrefs.getLoadLimitTime(activity, TAG));
        }
        AdManager.getInstance().sendReport(activity, 1072111, "", "hemedia", entity.getRequestTime(), retryCount);
    }


    private ViewGroup splashContainer;
    /**
     * On the first answer it sets hadReturned and calls onFailed when this is the retry attempt
     * (retryCount 1) or no retry was requested. For example, retryCount 0 with hadRetry true sets
     * hadReturned but stays silent, because the retry will answer. After an answer, a TIME_OUT is
     * dropped, while any other code still reaches onFailed.
     */
    private void notifyListenerFailed(TimeOutListener listener, int errorCode, int retryCount) {
        if (listener != null ) {
            Log.i("ad_"," "+ TAG +" : "+ listener.hadReturned +"  "+ listener.hadRetry+retryCount);
            if (!listener.hadReturned) {
                listener.hadReturned = true;
                if (retryCount == 1) {
                    listener.onFailed(errorCode);
                } else if (!listener.hadRetry) {
                    listener.onFailed(errorCode);
                }
            } else if (!(errorCode == ErrorCode.TIME_OUT)) {
                listener.onFailed(errorCode);
            }
        }
    }

    /**
     * Sends at most one failure message per listener, and none once a retry has taken over or
     * onReady has already set hadReturned.
     */
    private void notifyRewardFailed(CallBackListener listener, String errorMsg) {
        if(listener != null && !listener.hadReturned){
            listener.hadReturned = true;
            if(!listener.hadRetry){
                listener.onFailMsg(errorMsg);
            }
        }

    }
    /**
     * Selects the report-code family for every banner callback: position 2 uses the 1020xxx codes
     * and any other position the 1040xxx codes. It is shared by all banners of this instance and
     * keeps its previous value when loadBanner gets a null entity.
     */
    boolean isBannerPosition2 = true;
    public void loadBanner(final Activity activity, FrameLayout fl, final ViewEntity entity, final TimeOutListener listener) {

        if(entity !=null){
            // For example, getPostion() returning 2 gives request report 1020111 and show report
            // 1020302, while position 1 gives 1040111 and 1040302.
            isBannerPosition2 = 2 == entity.getPostion();
        }

        this.bannerEntity = entity;
        this.bannerActivity = activity;
        this.bannerListener = listener;
        this.bannerContainer = fl;
        if(isBannerPosition2){
            AdManager.getInstance().sendReport(activity,1020111, "", "hemedia", entity.getRequestTime(), 0);
        }else{
            AdManager.getInstance().sendReport(activity,1040111, "", "hemedia", entity.getRequestTime(),0);
        }

        // The container is emptied now and again in onAdReady, so it holds only this banner's view
        // once the view is added.
        fl.removeAllViews();
        bannerAdView = new AdView(activity, new AdViewListener() {
            @Override
            public void onAdReady(final String s) {
                // Layout and addView run through runOnUiThread, so they happen on the main thread
                // whichever thread delivers onAdReady.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run () {
                        DisplayMetrics dm = new DisplayMetrics();
                        fl.removeAllViews();

                        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                        // The banner is the full display width in pixels by 50 dp, converted to
                        // pixels through DensityUtil, and is aligned to the bottom.
                        int bannerWidth = dm.widthPixels;
                        int bannerHeight = DensityUtil.dpToPx(activity, 50);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        fl.addView(bannerAdView.getBannerView(), layoutParams);
                    }
                });
            }
            @Override
            public void onAdShow(String s) {
                AdLog.info(TAG, "adview : " + bannerAdView.getBannerView().getVisibility());
                // Banner success is not one-shot: there is no hadReturned check and no timeout, so
                // every show callback calls onSuccess.
                if(bannerListener !=null){
                    bannerListener.onSuccess("");
                }

                if(isBannerPosition2){
                    AdManager.getInstance().sendReport(bannerActivity,1020302, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }else{
                    AdManager.getInstance().sendReport(bannerActivity,1040302, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }
            }

            @Override
            public void onAdClick(String s) {
                AdLog.info(TAG,"click:"+s);
                if(bannerListener !=null){
                    bannerListener.onClick(FastenEntity.VIEW_CLICK);
                }
                if(isBannerPosition2){
                    AdManager.getInstance().sendReport(bannerActivity,1020400, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }else{
                    AdManager.getInstance().sendReport(bannerActivity,1040400, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }
            }

            @Override
            public void onAdFailed(String s) {
                AdLog.debug(TAG,"failed:"+s);
                // Banners are not retried; the failure goes straight to the listener as NON_AD.
                if(bannerListener !=null){
                    bannerListener.onFailed(ErrorCode.NON_AD);
                }

                if(isBannerPosition2){
                    AdManager.getInstance().sendReport(bannerActivity,1020303, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }else{
                    AdManager.getInstance().sendReport(bannerActivity,1040303, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }
            }

            @Override
            public void onAdSwitch() {
            }

            @Override
            public void onAdClose(String s) {
                AdLog.info(TAG, "close:" + s);
                if(bannerListener !=null){
                    bannerListener.onClick(FastenEntity.VIEW_CLOSE);
                }
                if(isBannerPosition2){
                    AdManager.getInstance().sendReport(bannerActivity,1020502, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }else{
                    AdManager.getInstance().sendReport(bannerActivity,1040502, "", "hemedia", bannerEntity.getRequestTime(), 0);
                }
            }
        });
    }

    /**
     * Removes the banner views from the container saved by the most recent loadBanner.
     */
    public void destroyBanner(Activity activity) {
        if(bannerContainer !=null){
            bannerContainer.removeAllViews();
        }
    }
    private ViewEntity bannerEntity;
    private Activity bannerActivity;
    private FrameLayout bannerContainer;
    private AdView bannerAdView;


}
