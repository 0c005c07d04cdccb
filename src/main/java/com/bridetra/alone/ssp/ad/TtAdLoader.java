/*
 * Wraps the TT ad SDK in one shared loader for banner, interstitial, splash, rewarded-video and
 * full-screen-video placements. Each load method reads its placement code from AdPrefs, builds an
 * AdSlot and asks a TTAdNative from getAdManager to load it. It then turns the SDK callbacks into
 * listener calls (onSuccess, onFailed, onClick, onReady, onComplete, onFailMsg) and
 * AdManager.sendReport events. init must run before any load, because getAdManager throws until it
 * has. Interstitial and video loads arm a timeout on a shared main-thread handler, and the
 * listener's hadReturned and hadRetry flags decide whether a timeout, error or retry outcome still
 * reaches the caller. Both video types keep the loaded ad in a field until the matching show
 * method uses it.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;

/**
 * description 穿山甲loader
 */
public class TtAdLoader {
    /**
     * Tag passed to every AdLog call in this class.
     */
    private static final String PLATFORM_TAG = "TT";
    /**
     * Created when the class loads; getInstance always returns this object, so every caller shares
     * the instance fields below.
     */
    private static final TtAdLoader INSTANCE = new TtAdLoader();
    /**
     * Filled from the "tt_app_key" preference by the banner, interstitial and splash paths, and
     * only while it is empty; within this class it is read again only by the interstitial log
     * line.
     */
    private static String appKey;
    /**
     * The placement codes here are re-read from preferences on every load call, so each call
     * overwrites the previous value and a changed preference applies from the next load.
     */
    private static String bannerKey;
    private static String blockKey;
    private static String splashKey;
    /**
     * Set once by init; it stops a second TTAdSdk.init and makes getAdManager throw until it is
     * true.
     */
    private boolean initialized = false;
    /**
     * Container from the latest loadBanner call, kept so clearBanner can empty it; null until the
     * first banner load.
     */
    private ViewGroup bannerContainer;

    public static TtAdLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two threads entering together cannot both see initialized as false and
     * initialize the SDK twice. Any later call returns at once, even with another context, so the
     * app id preference is read only on the first successful call.
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        String ttAppKey = AdPrefs.getPref(context, "tt_app_key");
        AdLog.d(PLATFORM_TAG, "showTTBlock:" + ttAppKey);
        // Builds the SDK config from the app id preference and the app name from AdValidator, with
        // debug mode and multi-process support turned off.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(ttAppKey).useTextureView(false)
                .appName(AdValidator.getAppName(context)).
                        titleBarTheme(1)
                .allowShowNotify(true).allowShowPageWhenScreenLock(true)
                .debug(false).directDownloadNetworkType(4, 3).supportMultiProcess(false).build());
        // Set only after TTAdSdk.init returns, so if init throws the flag stays false and the next
        // call tries again.
        initialized = true;
    }

    /**
     * Every load path calls this, so starting any load before init ends in this RuntimeException
     * instead of an SDK request.
     */
    public TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Loads one banner into bannerContainer without showing a separate screen. The caller hears
     * onSuccess only when the SDK reports the banner shown, not when it loads. A missing placement
     * code fails at once with BANNER_INIT_FAIL. No handler timeout is armed for banners, so a load
     * that never calls back produces no listener call.
     */
    public void loadBanner(final Activity activity, final ViewGroup bannerContainer, final ViewEntity entity, final TimeOutListener listener) {
        // Stored before the key check, so clearBanner acts on this container even when this load
        // fails early.
        this.bannerContainer = bannerContainer;
        bannerKey = AdPrefs.getPref(activity, "tt_banner_key");
        if (TextUtils.isEmpty(bannerKey)) {
            if (listener != null)
                listener.onFailed(ErrorCode.BANNER_INIT_FAIL);
            // Banner report codes come in pairs: a 1020xxx code when the entity's position is
            // POSTION_TOP, and a 1040xxx code for any other position.
            if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                AdManager.getInstance().sendReport(activity, 1020303, bannerKey, "tt", entity.getRequestTime(), 0);
            } else {
                AdManager.getInstance().sendReport(activity, 1040303, bannerKey, "tt", entity.getRequestTime(), 0);
            }
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(activity, "tt_app_key");
        }
        // The request report is sent before the SDK load starts.
        if (entity.getPostion() == FastenEntity.POSTION_TOP) {
            AdManager.getInstance().sendReport(activity, 1020111, bannerKey, "tt", entity.getRequestTime(), 0);
        } else {
            AdManager.getInstance().sendReport(activity, 1040111, bannerKey, "tt", entity.getRequestTime(), 0);
        }
        // Throws here if init has not run; the listener gets no callback in that case.
        TTAdManager ttAdManager = getAdManager();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerKey) //上文获取的codeid
                .setSupportDeepLink(true)
                .setImageAcceptedSize(DensityUtil.getScreenWidth(activity), DensityUtil.dpToPx(activity, 50))//这个尺寸单位是px
                .build();
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int i, String s) {
                // Empties the container, including a banner from an earlier load, so a failed
                // reload leaves the area blank.
                bannerContainer.removeAllViews();
                AdLog.d(PLATFORM_TAG, "failed:" + i + s);
                if (listener != null)
                    listener.onFailed(ErrorCode.NON_AD);
                if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                    AdManager.getInstance().sendReport(activity, 1020303, "", "tt", entity.getRequestTime(), 0);
                } else {
                    AdManager.getInstance().sendReport(activity, 1040303, "", "tt", entity.getRequestTime(), 0);
                }
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null ad or a null view returns without any listener call or report, so the
                // caller learns nothing about this load.
                if (ad == null) {
                    return;
                }
                View bannerView = ad.getBannerView();
                if (bannerView == null) {
                    return;
                }
                //在banner中显示穿山甲广告
                bannerContainer.removeAllViews();
                //获取屏幕宽度
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                // The view is sized to the full screen width by 50dp and pinned to the container's
                // bottom; the ALIGN_PARENT_BOTTOM rule only has effect when the container is a
                // RelativeLayout.
                int bannerWidth = dm.widthPixels;
                int bannerHeight = DensityUtil.dpToPx(activity, 50);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        bannerWidth,bannerHeight);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerContainer.addView(bannerView, params);
                //设置广告互动监听回调
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        // onClick(VIEW_CLICK) marks an ad click. onClick(VIEW_CLOSE) is used throughout for close,
                        // skip and time-over.
                        if (listener != null)
                            listener.onClick(FastenEntity.VIEW_CLICK);
                        if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                            AdManager.getInstance().sendReport(activity, 1020400, "", "tt", entity.getRequestTime(), 0);
                        } else {
                            AdManager.getInstance().sendReport(activity, 1040400, "", "tt", entity.getRequestTime(), 0);
                        }
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        // The caller's success signal comes from the show event, after the view
                        // has been attached above.
                        if (listener != null)
                            listener.onSuccess("");
                        if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                            AdManager.getInstance().sendReport(activity, 1020302, "", "tt", entity.getRequestTime(), 0);
                        } else {
                            AdManager.getInstance().sendReport(activity, 1040302, "", "tt", entity.getRequestTime(), 0);
                        }
                    }
                });
                // Picking a dislike reason removes the banner; no listener call or report follows.
                ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        bannerContainer.removeAllViews();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
    }

    /**
     * Empties the container from the most recent loadBanner call; the activity argument is not
     * used. A banner whose load is still running can fill the container again when onBannerAdLoad
     * runs later.
     */
    public void clearBanner(Activity activity) {
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
    }

    /**
     * Loads an interstitial and shows it as soon as it arrives. The order is: key check, timeout
     * posted with the listener as token, then the SDK load. onError cancels the timeout and either
     * hands over to callBack (first attempt only) or reports NON_AD. A loaded ad is shown at once,
     * and its onAdShow cancels the timeout and reports success at most once.
     */
    public void showInteractionAd(final Activity activity, final ViewEntity entity, final TimeOutListener listener,
                                  final AdRetryListener callBack, final int retryTimes) {
        blockKey = AdPrefs.getPref(activity, "tt_block_key");
        if (TextUtils.isEmpty(blockKey)) {
            // An empty placement code fails through reportFailure, so the retry flags decide
            // whether the caller hears BLOCK_INIT_FAIL.
            reportFailure(listener, ErrorCode.BLOCK_INIT_FAIL, retryTimes);
            AdManager.getInstance().sendReport(activity, 1051303, blockKey, "tt", entity.getRequestTime(), retryTimes);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(activity, "tt_app_key");
        }
        // Posted with postAtTime and the listener as token, so
        // removeCallbacksAndMessages(listener) in onError and onAdShow cancels it. The delay is
        // the configured "TTblock" limit. When it fires, reportFailure with TIME_OUT marks the
        // listener returned, which makes a later onInteractionAdLoad return without showing.
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                reportFailure(listener, ErrorCode.TIME_OUT, retryTimes);
                AdManager.getInstance().sendReport(activity, 1082101, blockKey, "tt", entity.getRequestTime(), retryTimes);
            }
        }, listener, SystemClock.uptimeMillis() + AdPrefs.getLoadLimitTime(activity, "TTblock"));
        AdLog.d(PLATFORM_TAG, "showTTBlock:" + blockKey + " appid : " + appKey);
        TTAdManager ttAdManager = getAdManager();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(blockKey) //上文获取的codeid
                .setSupportDeepLink(true)
                .setImageAcceptedSize(800, 800)//这个尺寸单位是px
                .build();
        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.d(PLATFORM_TAG, "failed:" + i + s);
                // Cancels the load timeout before the retry decision.
                mainHandler.removeCallbacksAndMessages(listener);
                // Only the first attempt (retryTimes 0) with a retry callback hands over to
                // callBack.onRetry. Setting hadRetry then keeps this attempt's later failures from
                // reaching the caller through reportFailure. Every other case reports NON_AD, and
                // report 1051303 is sent either way.
                if (callBack != null && retryTimes < 1) {
                    callBack.onRetry("tt");
                    if (listener != null)
                        listener.hadRetry = true;
                } else {
                    reportFailure(listener, ErrorCode.NON_AD, retryTimes);
                }
                AdManager.getInstance().sendReport(activity, 1051303, "", "tt", entity.getRequestTime(), retryTimes);
            }

            @Override
            public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                // The caller was already told this request failed (the load timeout ran).
                if (listener != null && listener.hadReturned) {
                    return;
                }
                // The interaction listener is attached before showInteractionAd, so its callbacks
                // are in place when the ad appears.
                ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (listener != null)
                            listener.onClick(FastenEntity.VIEW_CLICK);
                        AdManager.getInstance().sendReport(activity, 1051400, "", "tt", entity.getRequestTime(), retryTimes);
                    }

                    @Override
                    public void onAdShow() {
                        AdLog.log(PLATFORM_TAG, "adPresent:");
                        // Showing cancels the pending timeout for this listener before success is
                        // reported.
                        mainHandler.removeCallbacksAndMessages(listener);
                        if (listener != null) {
                            if (listener instanceof TimeOutListener) {
                                // hadReturned blocks a second success. Once it is set, a later
                                // reportFailure for this listener passes on only codes other than
                                // TIME_OUT.
                                if (!listener.hadReturned) {
                                    listener.hadReturned = true;
                                    listener.onSuccess("");
                                }
                            } else
                                listener.onSuccess("");
                        }
                        AdManager.getInstance().sendReport(activity, 1051302, "", "tt", entity.getRequestTime(), retryTimes);
                    }

                    @Override
                    public void onAdDismiss() {
                        AdLog.log(PLATFORM_TAG, "close:");
                        if (listener != null) {
                            // Dismissal reaches the caller as a VIEW_CLOSE click, the same signal
                            // used for splash skip and time-over.
                            listener.onClick(FastenEntity.VIEW_CLOSE);
                        }
                        AdManager.getInstance().sendReport(activity, 1051502, "", "tt", entity.getRequestTime(), retryTimes);
                    }
                });
                ttInteractionAd.showInteractionAd(activity);
            }
        });
    }

    /**
     * Loads a splash, puts its view into container and lets the SDK show it, with a load limit of
     * 10000 ms passed as the last argument to loadSplashAd. No handler timeout is posted here; the
     * SDK's onTimeout reports TIME_OUT instead. A load error and a missing view both fail with the
     * raw code 20001.
     */
    public void showSplashAd(final Activity activity, final ViewGroup container, final ViewEntity entity, final TimeOutListener listener,
                             final AdRetryListener callBack, final int retryTimes) {
        splashKey = AdPrefs.getPref(activity, "tt_splash_key");
        // An empty splash code is reported first and then fails with SPLASH_INIT_FAIL through
        // reportFailure.
        if (TextUtils.isEmpty(splashKey)) {
            AdManager.getInstance().sendReport(activity, 1062303, splashKey, "tt", entity.getRequestTime(), retryTimes);
            reportFailure(listener, ErrorCode.SPLASH_INIT_FAIL, retryTimes);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(activity, "tt_app_key");
        }
        TTAdManager ttAdManager = getAdManager();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(splashKey)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.d(PLATFORM_TAG, "闪屏展示失败:" + i + s);
                // Cancels any callback that another request posted on the shared handler with this
                // same listener as token.
                mainHandler.removeCallbacksAndMessages(listener);
                // The same retry rule as the interstitial path: only the first attempt with a
                // retry callback hands over, and hadRetry then silences this attempt's later
                // failures.
                if (callBack != null && retryTimes < 1) {
                    callBack.onRetry("tt");
                    if (listener != null)
                        listener.hadRetry = true;
                } else {
                    reportFailure(listener, 20001, retryTimes);
                }
                AdManager.getInstance().sendReport(activity, 1062303, "", "tt", entity.getRequestTime(), retryTimes);
            }

            @Override
            public void onTimeout() {
                // If the listener has already returned, this TIME_OUT is not passed on, because
                // reportFailure drops only that code for a returned listener.
                reportFailure(listener, ErrorCode.TIME_OUT, retryTimes);
                AdManager.getInstance().sendReport(activity, 1082100, splashKey, "tt", entity.getRequestTime(), retryTimes);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                AdLog.d(PLATFORM_TAG, "开屏广告请求成功");
                // A null ad returns without a listener call, unlike a null view below, which ends
                // as a failure.
                if (ttSplashAd == null) {
                    return;
                }
                //获取SplashView
                View splashView = ttSplashAd.getSplashView();
                // A splash without a view cannot be shown: it ends as a failed splash.
                if (splashView == null) {
                    reportFailure(listener, 20001, retryTimes);
                    return;
                }
                //把SplashView 添加到ViewGroup中
                container.removeAllViews();
                container.addView(splashView);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        AdLog.d(PLATFORM_TAG, "闪屏广告点击:");
                        if (listener != null)
                            listener.onClick(FastenEntity.VIEW_CLICK);
                        AdManager.getInstance().sendReport(activity, 1062400, "", "tt", entity.getRequestTime(), retryTimes);

                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        mainHandler.removeCallbacksAndMessages(listener);
                        AdLog.log(PLATFORM_TAG, "闪屏展示成功:");
                        // hadReturned makes success reach the caller at most once, even if the
                        // show event repeats.
                        if (listener != null && !listener.hadReturned) {
                            listener.hadReturned = true;
                            listener.onSuccess("");
                        }
                        AdManager.getInstance().sendReport(activity, 1062302, "", "tt", entity.getRequestTime(), retryTimes);
                    }

                    @Override
                    public void onAdSkip() {
                        AdLog.d(PLATFORM_TAG, "开屏广告跳过:");
                        if (listener != null)
                            listener.onClick(FastenEntity.VIEW_CLOSE);
                    }

                    @Override
                    public void onAdTimeOver() {
                        AdLog.d(PLATFORM_TAG, "闪屏关闭:");
                        if (listener != null)
                            listener.onClick(FastenEntity.VIEW_CLOSE);
                        AdManager.getInstance().sendReport(activity, 1062503, "", "tt", entity.getRequestTime(), retryTimes);
                    }
                });
            }
        }, 10000);
        // The request report is sent right after the load starts, whereas the banner path sends
        // its request report before loading.
        AdManager.getInstance().sendReport(activity, 1062111, splashKey, "tt", entity.getRequestTime(), retryTimes);
    }


    /**
     * Ad from the latest successful reward load. showRewardVideo plays it and sets it back to
     * null, so each loaded ad is played at most once through this class.
     */
    TTRewardVideoAd rewardVideoAd;
    private boolean videoPending = false;
    /**
     * State of the latest loadRewardVideo call. The SDK callbacks read these fields rather than
     * the method's parameters, so a newer load replaces the listener, retry callback, retry count,
     * context and entity seen by the callbacks of an older load still running.
     */
    private CallBackListener rewardListener;
    private AdRetryListener retryCallback;
    private int retryCount;
    private Context context;
    private ViewEntity entity;

    /**
     * Loads a rewarded video without showing it. The caller gets onReady once the SDK has cached
     * the video and must then call showRewardVideo. The load timeout is not cancelled on success;
     * instead onRewardVideoCached sets hadReturned, which makes the timeout do nothing when it
     * runs.
     */
    public void loadRewardVideo(Activity activity, ViewEntity block, CallBackListener listener, AdRetryListener callBack, int retryCount) {
        rewardListener = listener;
        retryCallback = callBack;
        this.retryCount = retryCount;
        // Only the application context is stored, and the SDK callbacks use it for their reports.
        context = activity.getApplicationContext();
        entity = block;
        videoPending = false;
        String videoKey = AdPrefs.getPref(activity, "tt_video_key");
        AdPrefs.getPref(activity, "tt_app_key");
        // The timeout is armed only when a listener exists. It reports "加载超时" and 1082104 once,
        // unless the cached callback has already set hadReturned or this first attempt's retry
        // has started.
        if (listener != null)
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For example, the first attempt fails, the retry starts and sets hadRetry;
                    // this first attempt's timeout then sees retryCount 0 with hadRetry true and
                    // stays silent, while the retry's own timeout, with retryCount 1, can still
                    // fire.
                    if (listener != null && !listener.hadReturned && (retryCount == 1 || !listener.hadRetry)) {
                        listener.onFailMsg("加载超时");
                        listener.hadReturned = true;
                        AdManager.getInstance().sendReport(activity, 1082104, "", "tt", block.getRequestTime(), retryCount);
                    }
                }
            }, AdPrefs.getLoadLimitTime(activity, "TTvideo"));
        TTAdManager ttAdManager = getAdManager();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoKey) //上文获取的codeid
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//这个尺寸单位是px
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID("")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(block.getDirection() == ViewEntity.LANDSCAPE ? 2 : 1)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.log(PLATFORM_TAG, "视频：" + i + s);
                // Reads the fields, not the parameters. A first attempt retries at most once per
                // listener: with a null listener, or one whose hadRetry is already set, it returns
                // with nothing reported.
                if (retryCallback != null && TtAdLoader.this.retryCount < 1) {
                    if (rewardListener == null || rewardListener.hadRetry)
                        return;
                    retryCallback.onRetry("tt");
                    rewardListener.hadRetry = true;
                } else {
                    // The message joins the error code and SDK text with no separator; code 40001
                    // with "no ad" gives "40001no ad".
                    reportFailMsg(rewardListener, i + s, TtAdLoader.this.retryCount);
                    AdManager.getInstance().sendReport(context, 1104203, "", "tt", entity.getRequestTime(), TtAdLoader.this.retryCount);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored here rather than in onRewardVideoCached, so showRewardVideo accepts the
                // ad as soon as this callback has run.
                rewardVideoAd = ttRewardVideoAd;
                //设置广告互动监听回调
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        AdLog.log(PLATFORM_TAG, "视频关闭");
                        if (rewardListener != null) {
                            rewardListener.onClick(FastenEntity.VIEW_CLOSE);
                        }
                        AdManager.getInstance().sendReport(context, 1104502, "", "tt", entity.getRequestTime(), TtAdLoader.this.retryCount);
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.log(PLATFORM_TAG, "视频播放完成");
                        if (rewardListener != null) {
                            rewardListener.onComplete();
                        }
                        AdManager.getInstance().sendReport(context, 1104610, "", "tt", entity.getRequestTime(), TtAdLoader.this.retryCount);

                    }

                    @Override
                    public void onVideoError() {
                        AdLog.log(PLATFORM_TAG, "视频播放失败");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                AdLog.log(PLATFORM_TAG, "视频准备完成");
                // Setting hadReturned after onReady makes the pending load timeout and any later
                // reportFailMsg for this listener do nothing.
                if (rewardListener != null) {
                    rewardListener.onReady();
                    rewardListener.hadReturned = true;
                }
            }
        });
        // The request report is sent after the load has been started.
        AdManager.getInstance().sendReport(activity, 1104111, "", "tt", block.getRequestTime(), retryCount);
    }


    /**
     * Plays the stored ad and clears it. A second call without a new load, or a call before any ad
     * has arrived, sends "视频未准备完成" to the latest reward listener instead.
     */
    public void showRewardVideo(Activity activity) {
        if (rewardVideoAd != null) {
            rewardVideoAd.showRewardVideoAd(activity);
            rewardVideoAd = null;
        } else if (rewardListener != null)
            rewardListener.onFailMsg("视频未准备完成");
    }

    /**
     * Unlike the reward path, only the ad and the listener live in fields; the callbacks below use
     * this call's own activity, block, callBack and retryCount.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    private CallBackListener fullScreenListener;


    /**
     * Follows the same flow as loadRewardVideo with 1064xxx report codes; its timeout reports
     * 1082102 and uses the same "TTvideo" limit as the reward path.
     */
    public void loadFullScreenVideo(Activity activity, ViewEntity block, CallBackListener listener, AdRetryListener callBack, int retryCount) {
        fullScreenListener = listener;
        String videoKey = AdPrefs.getPref(activity, "tt_fullscreen_block_video_key");
        AdPrefs.getPref(activity, "tt_app_key");
        if (listener != null)
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null && !listener.hadReturned && (retryCount == 1 || !listener.hadRetry)) {
                        listener.onFailMsg("加载超时");
                        listener.hadReturned = true;
                        AdManager.getInstance().sendReport(activity, 1082102, "", "tt", block.getRequestTime(), retryCount);
                    }
                }
            }, AdPrefs.getLoadLimitTime(activity, "TTvideo"));
        TTAdManager ttAdManager = getAdManager();
        //创建TTAdNative对象
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoKey) //上文获取的codeid
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)//这个尺寸单位是px
                .setOrientation(block.getDirection() == ViewEntity.LANDSCAPE ? 2 : 1)
                .build();
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                AdLog.log(PLATFORM_TAG, "视频：" + i + s);
                // A first attempt hands over to callBack at most once per listener; a null
                // listener or one already marked hadRetry returns without any report.
                if (callBack != null && retryCount < 1) {
                    if (fullScreenListener == null || fullScreenListener.hadRetry)
                        return;
                    callBack.onRetry("tt");
                    fullScreenListener.hadRetry = true;
                } else {
                    reportFailMsg(fullScreenListener, i + s, retryCount);
                    AdManager.getInstance().sendReport(activity, 1064203, "", "tt", block.getRequestTime(), retryCount);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // Kept until showFullScreenVideo plays it; a newer load replaces an ad that was
                // never shown.
                fullScreenVideoAd = ttFullScreenVideoAd;
                //设置广告互动监听回调
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                        AdLog.log(PLATFORM_TAG, "视频关闭");
                        if (fullScreenListener != null)
                            fullScreenListener.onClick(FastenEntity.VIEW_CLOSE);
                        AdManager.getInstance().sendReport(activity, 1064502, "", "tt", block.getRequestTime(), retryCount);
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.log(PLATFORM_TAG, "视频播放完成");
                        if (fullScreenListener != null)
                            fullScreenListener.onComplete();
                        AdManager.getInstance().sendReport(activity, 1064610, "", "tt", block.getRequestTime(), retryCount);

                    }

                    @Override
                    public void onSkippedVideo() {
                        // Skipping only logs; no listener call or report is made here.
                        AdLog.log(PLATFORM_TAG, "视频播放跳过");
                    }

                });
            }

            @Override
            public void onFullScreenVideoCached() {
                AdLog.log(PLATFORM_TAG, "视频准备完成");
                // onReady marks the listener returned, which silences its pending timeout and any
                // later reportFailMsg.
                if (fullScreenListener != null) {
                    fullScreenListener.onReady();
                    fullScreenListener.hadReturned = true;
                }
            }
        });
        AdManager.getInstance().sendReport(activity, 1064111, "", "tt", block.getRequestTime(), retryCount);
    }


    /**
     * Plays the stored full-screen ad once and clears it; without a stored ad, "视频未准备完成" goes to
     * the latest full-screen listener.
     */
    public void showFullScreenVideo(Activity activity) {
        if (fullScreenVideoAd != null) {
            fullScreenVideoAd.showFullScreenVideoAd(activity);
            fullScreenVideoAd = null;
        } else if (fullScreenListener != null)
            fullScreenListener.onFailMsg("视频未准备完成");
    }

    /**
     * This handler is shared by every request of every ad type. A load timeout is posted with its
     * listener as token, so removing that token's callbacks cancels only the same request's.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * An unreturned listener is always marked returned. It gets the code on a retry attempt
     * (retryTimes 1), and on a first attempt only if no retry has started. A listener that has
     * already returned still gets any code except TIME_OUT. For example, a first attempt times out
     * (onFailed(TIME_OUT), hadReturned set), and then the SDK errors: NON_AD is still delivered,
     * but a second TIME_OUT would not be.
     */
    public void reportFailure(TimeOutListener listener, int errorCode, int retryTimes) {
        if (listener != null) {
            Log.i("ad_", " TT  : " + listener.hadReturned + "  " + listener.hadRetry + retryTimes);
            if (!listener.hadReturned) {
                listener.hadReturned = true;
                if (retryTimes == 1) {
                    listener.onFailed(errorCode);
                } else {
                    if (!listener.hadRetry) {
                        listener.onFailed(errorCode);
                    }
                }
            } else if (errorCode != ErrorCode.TIME_OUT) {
                listener.onFailed(errorCode);
            }
        }
    }

    /**
     * Like reportFailure, but for CallBackListener. Only the first failure is delivered, and none
     * is delivered once a retry has started, except the retry's own (retryTimes 1). hadReturned is
     * set even when the message is suppressed.
     */
    private void reportFailMsg(CallBackListener listener, String msg, int retryTimes) {
        if (listener != null && !listener.hadReturned) {
            listener.hadReturned = true;
            if (retryTimes == 1 || !listener.hadRetry) {
                listener.onFailMsg(msg);
            }
        }
    }
}
