/*
 * Loads and shows banner, interstitial, splash, native express and reward video ads through the
 * com.qq.e SDK, and reports each outcome through the caller's listener. Every load first reads its
 * position key from AdPrefs; when that key is empty, the load fails at once. Interstitial and
 * splash requests whose direction is 2 go to NativeAdLoader instead of the SDK classes here.
 * Banner and interstitial SDK objects live in per-activity controllers, held in static
 * SparseArrays keyed by the activity's hashCode, and are reused until their destroy method
 * unregisters them. Interstitial, splash and native loads post a timeout on the shared main-thread
 * handler with the listener as token, which the SDK callbacks cancel; a first failed attempt
 * (retryCount below 1) asks AdRetryListener to retry, and later failures pass through
 * notifyFailed, where hadReturned and hadRetry decide what reaches the listener.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Singleton that maps the com.qq.e ad SDK onto the TimeOutListener and CallBackListener contract.
 * Keys come from AdPrefs, and every outcome is sent through AdManager.sendReport and AdStats.
 * onClick(VIEW_CLICK) means an ad click and onClick(VIEW_CLOSE) a close or dismiss.
 */
public class GdAdManager {

    /**
     * Log tag passed to every AdLog call in this class and its nested controllers.
     */
    private static final String AD_TAG = "GD";

    /**
     * Static and shared by all callers: the load methods re-read their own position key from
     * AdPrefs on each call, while appKey is read from AdPrefs only while it is still empty.
     */
    private static String bannerKey;
    private static String blockKey;
    private static String splashKey;
    private static String nativeKey;
    private static String appKey;

    /**
     * Eagerly built instance; the reward video fields and nativeAdView below belong to it, so they
     * are shared by all callers.
     */
    private static final GdAdManager instance = new GdAdManager();

    public static GdAdManager getInstance() {
        return instance;
    }

    /**
     * Fills only the keys that are still empty, so a second call keeps values already loaded;
     * synchronized so two concurrent calls cannot interleave their reads and writes of the static
     * keys.
     */
    public synchronized void initKeys(Context context) {
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(context, "gd_app_key");
        }
        if (TextUtils.isEmpty(bannerKey)) {
            bannerKey = AdPrefs.getPref(context, "gd_banner_key");
        }
        if (TextUtils.isEmpty(blockKey)) {
            blockKey = AdPrefs.getPref(context, "gd_block_key");
        }
        if (TextUtils.isEmpty(splashKey)) {
            splashKey = AdPrefs.getPref(context, "gd_splash_key");
        }
        if (TextUtils.isEmpty(nativeKey)) {
            nativeKey = AdPrefs.getPref(context, "gd_native_key");
        }
    }

    /**
     * Banner path: no timeout and no retry are set up here; the result comes only from the
     * controller's BannerADListener. The listener is dereferenced without a null check in the
     * empty-key branch, so callers must pass one.
     */
    public void loadBanner(final Activity activity, ViewGroup container, final ViewEntity viewEntity, TimeOutListener listener) {
        bannerKey = AdPrefs.getPref(activity, "gd_banner_key");
        if (TextUtils.isEmpty(bannerKey)) {
            AdStats.reportBannerResult("guangd", false);
            listener.onFailed(ErrorCode.BANNER_INIT_FAIL);
            // The report code depends on whether the banner sits at the top position or anywhere
            // else; the same split recurs in every banner report below.
            if (viewEntity.getPostion() == FastenEntity.POSTION_TOP) {
                AdManager.getInstance().sendReport(activity, 1020303, bannerKey, "guangd", viewEntity.getRequestTime(), 0);
            } else {
                AdManager.getInstance().sendReport(activity, 1040303, bannerKey, "guangd", viewEntity.getRequestTime(), 0);
            }
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(activity, "gd_app_key");
        }
        if (viewEntity.getPostion() == FastenEntity.POSTION_TOP) {
            AdManager.getInstance().sendReport(activity, 1020111, bannerKey, "guangd", viewEntity.getRequestTime(), 0);
        } else {
            AdManager.getInstance().sendReport(activity, 1040111, bannerKey, "guangd", viewEntity.getRequestTime(), 0);
        }
        // An existing controller for this activity is reused with the new listener, but it keeps
        // the ViewEntity from its creation, so its reports carry that first entity's position and
        // request time.
        BannerController banner = BannerController.getController(activity);
        if (banner == null) {
            banner = BannerController.createController(activity, appKey, bannerKey, viewEntity);
        }
        banner.setListener(listener);
        banner.show(container);

    }


    /**
     * Does nothing when no banner controller is registered for this activity; otherwise the view
     * is detached and destroyed and the activity's entry is dropped, so the next loadBanner builds
     * a new controller.
     */
    public void destroyBanner(Activity activity) {
        BannerController bannerController = BannerController.getController(activity);
        if (bannerController != null) {
            bannerController.destroy();
        }
    }

    /**
     * Same pattern as destroyBanner: after this the next loadInterstitial for the activity creates
     * a fresh InterstitialAD.
     */
    public void destroyInterstitial(Activity activity) {
        InterstitialController interstitialController = InterstitialController.getController(activity);
        if (interstitialController != null) {
            interstitialController.destroy();
        }
    }

    /**
     * Interstitial path with a one-retry scheme: a failure with retryCount 0 and a retry callback
     * triggers onRetry, while retryCount 1 reports the failure to the listener.
     */
    public void loadInterstitial(final Activity activity, ViewEntity viewEntity, final TimeOutListener listener
            , final AdRetryListener retryCallback, final int retryCount) {
        // Re-read on every call, so a key changed in AdPrefs takes effect on the next load.
        blockKey = AdPrefs.getPref(activity, "gd_block_key");
        if (TextUtils.isEmpty(blockKey)) {
            AdStats.reportInterstitialResult("guangd", false);
            // Goes through notifyFailed rather than onFailed directly, so the retry flags on the
            // listener decide whether the caller hears this failure.
            notifyFailed(listener, ErrorCode.BLOCK_INIT_FAIL, retryCount);
            AdManager.getInstance().sendReport(activity, 1051303, blockKey, "guangd", viewEntity.getRequestTime(), retryCount);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(activity, "gd_app_key");
        }
        // Direction 2 is delegated to NativeAdLoader with type argument 0; loadSplash passes 1 for
        // the same case.
        if (viewEntity.getDirection() == 2) {
            NativeAdLoader.getInstance().loadAd(activity, viewEntity, appKey, blockKey, listener, retryCallback, retryCount, 0, "guangd");
        } else {
            if (listener != null) {
                // The listener doubles as the handler token, so
                // removeCallbacksAndMessages(listener) in onNoAD or onADOpened cancels just this
                // request's timeout. Example: with uptime 10000 and a limit of 3000, the runnable
                // runs at 13000 unless a callback removes it first.
                mainHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailed(listener, ErrorCode.TIME_OUT, retryCount);
                        AdManager.getInstance().sendReport(activity, 1082101, blockKey, "guangd", viewEntity.getRequestTime(), retryCount);
                    }

                }, listener, SystemClock.uptimeMillis() + AdPrefs.getLoadLimitTime(activity, "GDblock"));
            }
            // retryCallback, retryCount and requestTime are fixed when the controller is created;
            // a reused controller keeps reporting with those first values, and only the listener
            // is replaced below.
            InterstitialController interstitialController = InterstitialController.getController(activity);
            if (interstitialController == null) {
                interstitialController = InterstitialController.createController(activity, appKey, blockKey, retryCallback
                        , retryCount, viewEntity.getRequestTime());
            }
            interstitialController.setListener(listener);
            // The request report is sent after show, which only marks a show as pending when no ad
            // has arrived yet.
            interstitialController.show(activity);
            AdManager.getInstance().sendReport(activity, 1051111, blockKey, "guangd", viewEntity.getRequestTime(), retryCount);
        }
    }


    /**
     * Splash path, with the same empty-key check, direction 2 delegation and token-based timeout
     * as loadInterstitial, but with no controller reuse.
     */
    public void loadSplash(final Activity activity, ViewGroup container, final ViewEntity viewEntity, final TimeOutListener listener
            , final AdRetryListener retryCallback, final int retryCount) {
        splashKey = AdPrefs.getPref(activity, "gd_splash_key");
        if (TextUtils.isEmpty(splashKey)) {
            AdStats.reportSplashResult("guangd", false);
            AdManager.getInstance().sendReport(activity, 1062303, splashKey, "guangd", viewEntity.getRequestTime(), retryCount);
            notifyFailed(listener, ErrorCode.SPLASH_INIT_FAIL, retryCount);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(activity, "gd_app_key");
        }
        if (viewEntity.getDirection() == 2) {
            NativeAdLoader.getInstance().loadAd(activity, viewEntity, appKey, splashKey, listener, retryCallback, retryCount, 1, "guangd");
        } else {
            if (listener != null) {
                mainHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        notifyFailed(listener, ErrorCode.TIME_OUT, retryCount);
                        AdManager.getInstance().sendReport(activity, 1082100, splashKey, "guangd", viewEntity.getRequestTime(), retryCount);
                    }

                }, listener, SystemClock.uptimeMillis() + AdPrefs.getLoadLimitTime(activity, "GDsplash"));
            }
            // A new SplashController is built on every call and the caller's listener goes
            // straight into its constructor; nothing else is called here to start the splash.
            SplashController.createController(activity, container, appKey, splashKey, listener, retryCallback, retryCount, viewEntity.getRequestTime());

            AdLog.log(AD_TAG, "创建完成");
            AdManager.getInstance().sendReport(activity, 1062111, splashKey, "guangd", viewEntity.getRequestTime(), retryCount);
        }
    }


    /**
     * Keeps the request data (listener, position id, retry state, request time) that the splash
     * SDK callbacks read when reporting.
     */
    public static class SplashController {
        static SparseArray<SplashController> controllers = new SparseArray<>();
        private Activity activity;
        private TimeOutListener listener;
        private String posId;
        private SplashAD splashAd;
        private AdRetryListener retryCallback;
        private int retryCount;
        private long cacheTime = 0;
        private long requestTime;

        /**
         * The splashListener field initializer runs before this constructor body, so the listener
         * handed to SplashAD is already non-null; the fields it reads are assigned before the SDK
         * object is created.
         */
        public SplashController(Activity activity, ViewGroup container, String mAppId, String mPosId, TimeOutListener listener,
                                AdRetryListener retryCallback, int retryCount, long requestTime) {
            this.activity = activity;
            this.posId = mPosId;
            this.listener = listener;
            this.retryCallback = retryCallback;
            this.retryCount = retryCount;
            this.requestTime = requestTime;
            splashAd = new SplashAD(activity, container, mAppId, mPosId, splashListener, 0);
        }

        /**
         * Replaces the listener used by later callbacks; a timeout already posted stays keyed to
         * the listener it was posted with.
         */
        public void setListener(TimeOutListener listener) {
            this.listener = listener;
        }

        private void release() {
        }

        /**
         * Looks up by the activity's hashCode; returns null when no controller is stored under
         * that key.
         */
        public static SplashController getController(Activity activity) {
            int key = activity.hashCode();
            SplashController controller = controllers.get(key);
            if (controller != null) {
                return controller;
            } else {
                return null;
            }
        }

        /**
         * Builds a controller with the given request data; used only by loadSplash.
         */
        private static SplashController createController(Activity activity, ViewGroup container, String mAppId, String mPosId
                , TimeOutListener listener, AdRetryListener retryCallback, int retryCount, long requestTime) {
            return new SplashController(activity, container, mAppId, mPosId, listener, retryCallback
                    , retryCount, requestTime);
        }

        /**
         * Splash callbacks: failure and presentation cancel the load timeout, click and dismiss
         * pass through to onClick.
         */
        private SplashADListener splashListener = new SplashADListener() {
            @Override
            public void onNoAD(AdError error) {
                // Cancelled first so the pending timeout cannot report a second failure. With
                // retryCount 0 and a retry callback, onRetry runs and hadRetry is set, which makes
                // notifyFailed stay silent for this listener on a non-retry attempt; with
                // retryCount 1 the NON_AD failure is reported.
                mainHandler.removeCallbacksAndMessages(listener);
                AdLog.log(AD_TAG, error.getErrorCode() + ":" + error.getErrorMsg());
                if (retryCallback != null && retryCount < 1) {
                    retryCallback.onRetry("guangd");
                    if (listener != null) {
                        listener.hadRetry = true;
                    }
                } else {
                    GdAdManager.getInstance().notifyFailed(listener, ErrorCode.NON_AD, retryCount);
                }
                AdStats.reportSplashResult("guangd", false);
                AdManager.getInstance().sendReport(activity, 1062303, posId, "guangd", requestTime, retryCount);
            }

            @Override
            public void onADPresent() {
                // The hadReturned guard means onSuccess fires once per listener; a timeout
                // arriving afterwards is dropped by notifyFailed because it is TIME_OUT.
                mainHandler.removeCallbacksAndMessages(listener);
                AdLog.log(AD_TAG, "AD show Success");
                if (listener != null && !listener.hadReturned) {
                    listener.hadReturned = true;
                    listener.onSuccess(posId);
                }
                AdManager.getInstance().sendReport(activity, 1062302, posId, "guangd", requestTime, retryCount);
                AdStats.reportSplashResult("guangd", true);
            }

            @Override
            public void onADClicked() {
                AdLog.log(AD_TAG, "Click the AD");
                if (listener != null) {
                    // VIEW_CLICK tells the caller the splash was clicked; the report follows
                    // regardless of whether a listener exists.
                    listener.onClick(FastenEntity.VIEW_CLICK);
                }
                AdManager.getInstance().sendReport(activity, 1062400, posId, "guangd", requestTime, retryCount);
            }

            // Countdown updates are only logged.
            @Override
            public void onADTick(long millisUntilFinished) {
                AdLog.log(AD_TAG, "AD show time:" + millisUntilFinished);
            }

            @Override
            public void onADExposure() {

            }


            // Dismissal is passed on as VIEW_CLOSE; the timeout is not touched here, since
            // onADPresent or onNoAD has already removed it.
            @Override
            public void onADDismissed() {
                AdLog.log(AD_TAG, "AD dismiss");
                if (listener != null) {
                    listener.onClick(FastenEntity.VIEW_CLOSE);
                }
                AdManager.getInstance().sendReport(activity, 1062503, posId, "guangd", requestTime, retryCount);
            }


        };


    }

    /**
     * Interstitial wrapper cached per activity until destroyInterstitial releases it.
     * adReceived and showPending bridge a show request made before the ad has loaded.
     */
    public static class InterstitialController {
        /**
         * Filled by the constructor and emptied by destroy, both under the activity's hashCode.
         */
        static SparseArray<InterstitialController> controllers = new SparseArray<>();
        private Activity activity;
        private String posId;
        private InterstitialAD interstitialAd;
        /**
         * Set by onADReceive and cleared by show once the ad is displayed, so one received ad is
         * shown at most once.
         */
        private boolean adReceived = false;
        private TimeOutListener listener;
        /**
         * Set when show is called before an ad arrives; onADReceive clears it and repeats the
         * show.
         */
        private boolean showPending = false;
        /**
         * Holds the activity for the deferred show; if it has been cleared by then, show falls
         * back to interstitialAd.show() with no activity.
         */
        private WeakReference<Activity> pendingActivity;
        /**
         * Kept so destroy removes exactly the entry the constructor added, even though no activity
         * is passed to destroy.
         */
        private final int controllerKey;
        private AdRetryListener retryCallback;
        private int retryCount;
        private long requestTime;

        /**
         * Registers itself in controllers on construction; SparseArray.put replaces any controller
         * already stored for the same activity hashCode.
         */
        public InterstitialController(Activity activity, String appId, String posId, AdRetryListener retryCallback
                , int retryCount, long requestTime) {
            this.posId = posId;
            this.activity = activity;
            this.retryCallback = retryCallback;
            this.retryCount = retryCount;
            this.requestTime = requestTime;
            interstitialAd = new InterstitialAD(activity, appId, posId);
            interstitialAd.setADListener(interstitialListener);
            controllerKey = activity.hashCode();
            controllers.put(controllerKey, this);
        }

        public void setListener(TimeOutListener listener) {
            this.listener = listener;
        }

        /**
         * Two-phase show. First call with no ad: showPending is set and loadAD starts the request;
         * onADReceive then calls show again, which displays the ad, clears adReceived and calls
         * loadAD once more, so the next ad is requested as soon as one is shown.
         */
        public void show(Activity activity) {
            if (interstitialAd != null) {
                if (adReceived) {
                    // A null activity comes from onADReceive when there was no pending activity
                    // reference, and selects the SDK's no-argument show.
                    if (activity == null)
                        interstitialAd.show();
                    else
                        interstitialAd.show(activity);

                    adReceived = false;
                } else {
                    showPending = true;
                    pendingActivity = new WeakReference<>(activity);
                }
            } else {
                interstitialListener.onNoAD(new AdError(0, "init error"));
            }
            interstitialAd.loadAD();
        }

        /**
         * Private, reached through destroyInterstitial; after removal getController returns null
         * for this activity.
         */
        private void destroy() {
            if (interstitialAd != null)
                interstitialAd.destroy();
            controllers.remove(controllerKey);
        }

        /**
         * Returns the controller stored under the activity's hashCode, or null when there is none.
         */
        public static InterstitialController getController(Activity activity) {
            int key = activity.hashCode();
            InterstitialController controller = controllers.get(key);
            if (controller != null) {
                return controller;
            } else {
                return null;
            }
        }

        /**
         * Builds and, through the constructor, registers a controller; used only by
         * loadInterstitial.
         */
        private static InterstitialController createController(Activity activity, String appId, String posId
                , AdRetryListener retryCallback, int retryCount, long requestTime) {
            return new InterstitialController(activity, appId, posId, retryCallback, retryCount, requestTime);
        }

        /**
         * Interstitial callbacks; the load timeout is cancelled in onNoAD and onADOpened, not when
         * the ad is received.
         */
        private InterstitialADListener interstitialListener = new InterstitialADListener() {
            @Override
            public void onADReceive() {
                AdLog.log(AD_TAG, "onAdReceive");
                adReceived = true;
                if (showPending) {
                    showPending = false;
                    if (pendingActivity != null) {
                        show(pendingActivity.get());
                    } else {
                        show(null);
                    }
                }
            }

            // Success is reported once per listener through the hadReturned guard; the statistics
            // and report still run on each exposure.
            @Override
            public void onADExposure() {
                AdLog.log(AD_TAG, "exposure");
                if (listener != null && !listener.hadReturned) {
                    listener.hadReturned = true;
                    listener.onSuccess(posId);
                }
                AdStats.reportInterstitialResult("guangd", true);
                AdManager.getInstance().sendReport(activity, 1051302, posId, "guangd", requestTime, retryCount);
            }

            // Passes the click on as VIEW_CLICK and reports it with the controller's creation-time
            // retry count.
            @Override
            public void onADClicked() {
                AdLog.log(AD_TAG, "Click the AD");
                if (listener != null) {

                    listener.onClick(FastenEntity.VIEW_CLICK);
                }
                AdManager.getInstance().sendReport(activity, 1051400, posId, "guangd", requestTime, retryCount);
            }

            // Closing is passed on as VIEW_CLOSE; the controller stays registered until
            // destroyInterstitial is called.
            @Override
            public void onADClosed() {
                AdLog.log(AD_TAG, "Click the close button");
                if (listener != null) {
                    listener.onClick(FastenEntity.VIEW_CLOSE);
                }
                AdManager.getInstance().sendReport(activity, 1051502, posId, "guangd", requestTime, retryCount);
            }

            @Override
            public void onADLeftApplication() {
                AdLog.log(AD_TAG, "left");
            }

            // Same one-retry rule as the splash: retryCount 0 with a retry callback asks for a
            // retry and marks hadRetry, while anything else reports NON_AD through notifyFailed.
            @Override
            public void onNoAD(AdError error) {
                mainHandler.removeCallbacksAndMessages(listener);
                AdLog.log(AD_TAG, error.getErrorCode() + ":" + error.getErrorMsg());
                if (retryCallback != null && retryCount < 1) {
                    retryCallback.onRetry("guangd");
                    if (listener != null) {
                        listener.hadRetry = true;
                    }
                } else {
                    GdAdManager.getInstance().notifyFailed(listener, ErrorCode.NON_AD, retryCount);
                }
                AdStats.reportInterstitialResult("guangd", false);
                AdManager.getInstance().sendReport(activity, 1051303, posId, "guangd", requestTime, retryCount);

            }

            @Override
            public void onADOpened() {
                // Opening cancels this request's load timeout.
                mainHandler.removeCallbacksAndMessages(listener);
                AdLog.log(AD_TAG, "ad_open");
                AdManager.getInstance().sendReport(activity, 1051410, posId, "guangd", requestTime, retryCount);
            }

        };
    }

    /**
     * Holds one BannerView per activity, registered under the activity's hashCode, with the close
     * button enabled; a close destroys the controller.
     */
    public static class BannerController {
        static SparseArray<BannerController> controllers = new SparseArray<>();
        private Activity activity;
        private String posId;
        private BannerView bannerView;
        private TimeOutListener listener;
        private final int controllerKey;
        private ViewEntity viewEntity;

        /**
         * Wires the listener and registers the controller before any show, so getController finds
         * it on later loads for the same activity.
         */
        public BannerController(Activity activity, String mAppId, String mPosId, ViewEntity viewEntity) {
            this.posId = mPosId;
            this.activity = activity;
            this.viewEntity = viewEntity;
            bannerView = new BannerView(activity, com.qq.e.ads.banner.ADSize.BANNER, mAppId, mPosId);
            bannerView.setRefresh(30);
            bannerView.setShowClose(true);
            bannerView.setADListener(bannerListener);
            controllerKey = activity.hashCode();
            controllers.put(controllerKey, this);
        }

        public void setListener(TimeOutListener listener) {
            this.listener = listener;
        }

        /**
         * A null container is reported as a no-ad failure through bannerListener, so the caller's
         * onFailed and the failure report both run.
         */
        public void show(ViewGroup container) {
            if (container == null) {
                bannerListener.onNoAD(new AdError(0, "container is error"));
                return;
            }
            if (bannerView != null) {
                // The banner is moved only when needed: an unattached view is added to a cleared
                // container, a view in another container is detached first, and a view already in
                // this container is left with its siblings untouched.
                ViewGroup adContainer = (ViewGroup) bannerView.getParent();
                if (adContainer == null) {
                    container.removeAllViews();
                    container.addView(bannerView);
                } else if (!adContainer.equals(container)) {
                    adContainer.removeView(bannerView);
                    container.removeAllViews();
                    container.addView(bannerView);
                }
                // Both the banner and its container are made visible before loadAD, so an ad
                // loaded into a hidden container can still appear.
                if (bannerView.getVisibility() != View.VISIBLE) {
                    bannerView.setVisibility(View.VISIBLE);
                }
                if (container.getVisibility() != View.VISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
                // loadAD runs on every show, including when the view was already in place.
                bannerView.loadAD();
            } else {
                bannerListener.onNoAD(new AdError(0, "init error"));
            }
        }

        /**
         * Detaches the view before destroying it so the container no longer holds a destroyed
         * view, then unregisters; reached from destroyBanner and from onADClosed.
         */
        private void destroy() {
            if (bannerView != null) {
                ViewGroup container = (ViewGroup) bannerView.getParent();
                if (container != null)
                    container.removeView(bannerView);
                bannerView.destroy();
            }
            controllers.remove(controllerKey);
        }

        /**
         * Returns the banner controller stored under the activity's hashCode, or null when there
         * is none.
         */
        public static BannerController getController(Activity activity) {
            int key = activity.hashCode();
            BannerController controller = controllers.get(key);
            if (controller != null) {
                return controller;
            } else {
                return null;
            }
        }

        /**
         * Builds and registers a banner controller; used only by loadBanner.
         */
        private static BannerController createController(Activity activity, String mAppId, String mPosId
                , ViewEntity viewEntity) {
            return new BannerController(activity, mAppId, mPosId, viewEntity);
        }

        /**
         * Banner callbacks call the listener directly, without notifyFailed or hadReturned, since
         * banners use no timeout or retry.
         */
        private BannerADListener bannerListener = new BannerADListener() {
            // Failure goes straight to onFailed, so every banner failure reaches a non-null
            // listener, regardless of its flags.
            @Override
            public void onNoAD(AdError error) {
                AdLog.log(AD_TAG, error.getErrorCode() + ":" + error.getErrorMsg());
                if (listener != null) {
                    listener.onFailed(ErrorCode.NON_AD);
                }
                AdStats.reportBannerResult("guangd", false);
                if (viewEntity.getPostion() == FastenEntity.POSTION_TOP) {
                    AdManager.getInstance().sendReport(activity, 1020303, posId, "guangd", viewEntity.getRequestTime(), 0);
                } else {
                    AdManager.getInstance().sendReport(activity, 1040303, posId, "guangd", viewEntity.getRequestTime(), 0);
                }
            }

            // Receipt is only logged; success is reported at exposure.
            @Override
            public void onADReceiv() {
                AdLog.log(AD_TAG, "receive ad");
            }

            // There is no hadReturned guard, so each exposure the SDK reports, including after a
            // refresh, calls onSuccess again.
            @Override
            public void onADExposure() {
                AdLog.log(AD_TAG, "exposure");
                if (listener != null) {
                    listener.onSuccess(posId);
                }
                AdStats.reportBannerResult("guangd", true);
                if (viewEntity.getPostion() == FastenEntity.POSTION_TOP) {
                    AdManager.getInstance().sendReport(activity, 1020302, posId, "guangd", viewEntity.getRequestTime(), 0);
                } else {
                    AdManager.getInstance().sendReport(activity, 1040302, posId, "guangd", viewEntity.getRequestTime(), 0);
                }
            }

            // Destroy runs after the reports because it removes the view and unregisters the
            // controller; the next loadBanner for this activity then creates a new one.
            @Override
            public void onADClosed() {
                AdLog.log(AD_TAG, "Click the close button");
                if (listener != null) {
                    listener.onClick(FastenEntity.VIEW_CLOSE);
                }
                if (viewEntity.getPostion() == FastenEntity.POSTION_TOP) {
                    AdManager.getInstance().sendReport(activity, 1020502, posId, "guangd", viewEntity.getRequestTime(), 0);
                } else {
                    AdManager.getInstance().sendReport(activity, 1040502, posId, "guangd", viewEntity.getRequestTime(), 0);
                }
                destroy();
            }

            // Clicks are passed on as VIEW_CLICK and reported with the top or other position code.
            @Override
            public void onADClicked() {
                AdLog.log(AD_TAG, "Click the AD");
                if (listener != null) {
                    listener.onClick(FastenEntity.VIEW_CLICK);
                }
                if (viewEntity.getPostion() == FastenEntity.POSTION_TOP) {
                    AdManager.getInstance().sendReport(activity, 1020400, posId, "guangd", viewEntity.getRequestTime(), 0);
                } else {
                    AdManager.getInstance().sendReport(activity, 1040400, posId, "guangd", viewEntity.getRequestTime(), 0);
                }
            }

            // Leaving the app and the web overlay callbacks below are only logged.
            @Override
            public void onADLeftApplication() {
                AdLog.log(AD_TAG, "left");
            }

            @Override
            public void onADOpenOverlay() {
                AdLog.log(AD_TAG, "Open web");
            }

            @Override
            public void onADCloseOverlay() {
                AdLog.log(AD_TAG, "Close web");
            }
        };

    }

    /**
     * Holds the last native view shown by this instance; the next successful load destroys it
     * before attaching its replacement.
     */
    NativeExpressADView nativeAdView;

    /**
     * Native path: no direction branch and no controller, a new NativeExpressAD per call, and a
     * timeout keyed by the listener that is cancelled in onNoAD or onADExposure.
     */
    public void loadNative(final Activity activity, final NativeADInfo nativeADInfo, final ViewEntity viewEntity, final TimeOutListener listener
            , final AdRetryListener retryCallback, final int retryCount) {
        nativeKey = AdPrefs.getPref(activity, "gd_native_key");
        if (TextUtils.isEmpty(nativeKey)) {
            AdStats.reportNativeResult("guangd", false);
            AdManager.getInstance().sendReport(activity, 1072303, nativeKey, "guangd", viewEntity.getRequestTime(), retryCount);
            notifyFailed(listener, ErrorCode.NATIVE_INIT_FAIL, retryCount);
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AdPrefs.getPref(activity, "gd_app_key");
        }
        if (listener != null) {
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    notifyFailed(listener, ErrorCode.TIME_OUT, retryCount);
                    AdManager.getInstance().sendReport(activity, 1082103, nativeKey, "guangd", viewEntity.getRequestTime(), retryCount);
                }

            }, listener, SystemClock.uptimeMillis() + AdPrefs.getLoadLimitTime(activity, "GDnative"));
        }

        AdManager.getInstance().sendReport(activity, 1072111, nativeKey, "guangd", viewEntity.getRequestTime(), retryCount);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1, -2),
                appKey, nativeKey, new NativeExpressAD.NativeExpressADListener() {

            // Same retry rule as the other ad types: first attempt with a retry callback retries,
            // otherwise NON_AD goes through notifyFailed.
            @Override
            public void onNoAD(AdError error) {
                AdLog.log(AD_TAG, error.getErrorCode() + ":" + error.getErrorMsg());
                mainHandler.removeCallbacksAndMessages(listener);
                if (retryCallback != null && retryCount < 1) {
                    retryCallback.onRetry("guangd");
                    if (listener != null) {
                        listener.hadRetry = true;
                    }
                } else {
                    GdAdManager.getInstance().notifyFailed(listener, ErrorCode.NON_AD, retryCount);
                }
                AdStats.reportNativeResult("guangd", false);
                AdManager.getInstance().sendReport(activity, 1072303, nativeKey, "guangd", viewEntity.getRequestTime(), retryCount);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            // Loading does not cancel the timeout; success waits for exposure. Without a container
            // the load is reported as NATIVE_INIT_FAIL and the loaded view is not kept.
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (nativeAdView != null) {
                    nativeAdView.destroy();
                }
                if (nativeADInfo != null && nativeADInfo.container != null) {
                    if (nativeADInfo.container.getVisibility() != View.VISIBLE) {
                        nativeADInfo.container.setVisibility(View.VISIBLE);
                    }
                    // Existing children are removed so the container holds only the new ad view.
                    if (nativeADInfo.container.getChildCount() > 0) {
                        nativeADInfo.container.removeAllViews();
                    }
                    // loadAD(1) requests a single ad, so the first entry of the list is the one
                    // shown.
                    nativeAdView = list.get(0);
                    nativeADInfo.container.addView(nativeAdView);
                    // render is called after the view is in the container.
                    nativeAdView.render();
                } else {
                    GdAdManager.getInstance().notifyFailed(listener, ErrorCode.NATIVE_INIT_FAIL, retryCount);
                }

            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {

            }

            // Exposure cancels the timeout and reports success once per listener through
            // hadReturned.
            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                AdLog.log(AD_TAG, "exposure");
                mainHandler.removeCallbacksAndMessages(listener);
                if (listener != null && !listener.hadReturned) {
                    listener.hadReturned = true;
                    listener.onSuccess(nativeKey);
                }
                AdStats.reportNativeResult("guangd", true);
                AdManager.getInstance().sendReport(activity, 1072302, nativeKey, "guangd", viewEntity.getRequestTime(), retryCount);
            }

            // Passes the click on as VIEW_CLICK and reports it under the native key.
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                AdLog.log(AD_TAG, "Click the AD");
                if (listener != null) {
                    listener.onClick(FastenEntity.VIEW_CLICK);
                }
                AdManager.getInstance().sendReport(activity, 1072400, nativeKey, "guangd", viewEntity.getRequestTime(), retryCount);
            }

            // The closed view is destroyed here; the caller gets VIEW_CLOSE before the cleanup.
            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                AdLog.log(AD_TAG, "Click the close button");
                if (listener != null) {
                    listener.onClick(FastenEntity.VIEW_CLOSE);
                }
                //清除资源
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
                AdManager.getInstance().sendReport(activity, 1072502, nativeKey, "guangd", viewEntity.getRequestTime(), retryCount);
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });

        // Video playback is set to start muted; the option is set before loadAD so this request
        // uses it.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * 激励视频广告
     */
    private boolean videoReady = false;
    /**
     * Reward video state is kept in fields of the singleton, so each loadRewardVideo overwrites
     * the previous request's callback, retry data, context and entity used by the listener below.
     */
    private RewardVideoAD rewardVideoAd;
    private CallBackListener videoCallback;
    private ViewEntity viewEntity;
    /**
     * Stored as the application context, which the listener's reports use after the activity may
     * be gone.
     */
    private Context context;
    private AdRetryListener retryCallback;
    private int retryCount;

    /**
     * Resets videoReady, reads the video and app keys from AdPrefs without caching them in the
     * static fields, sets the screen orientation, then creates and loads a new RewardVideoAD.
     */
    public void loadRewardVideo(Activity context, ViewEntity viewEntity, CallBackListener callback, AdRetryListener retryCallback, int retryCount) {
        this.videoCallback = callback;
        this.retryCallback = retryCallback;
        this.retryCount = retryCount;
        this.context = context.getApplicationContext();
        this.viewEntity = viewEntity;
        videoReady = false;
        String mPosId = AdPrefs.getPref(context, "gd_video_key");
        String mAppId = AdPrefs.getPref(context, "gd_app_key");
        if (callback != null) {
            // This timeout is never removed by the reward callbacks. It turns into a no-op once
            // hadReturned is set, which onVideoCached and notifyFailMsg both do, and on a first
            // attempt once its retry has started.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: retryCount 0 after onError started a retry leaves hadRetry true, so
                    // the runnable stays silent; with retryCount 1 it fires even if hadRetry was
                    // left set, unless hadReturned is already true.
                    if (callback != null && !callback.hadReturned && (retryCount == 1 || !callback.hadRetry)) {
                        callback.onFailMsg("加载超时");
                        callback.hadReturned = true;
                        AdManager.getInstance().sendReport(context, 1082102, "", "guangd", viewEntity.getRequestTime(), retryCount);
                    }
                }

            }, AdPrefs.getLoadLimitTime(context, "GDvideo"));
        }
        // Orientation is requested before the ad is created: LANDSCAPE for a landscape entity,
        // portrait for everything else.
        if (viewEntity.getDirection() == ViewEntity.LANDSCAPE) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Replaces any earlier RewardVideoAD reference; callbacks from it still reach the shared
        // rewardVideoListener.
        rewardVideoAd = new RewardVideoAD(context, mAppId, mPosId, rewardVideoListener);
        rewardVideoAd.loadAD();
        AdManager.getInstance().sendReport(context, 1064111, "", "guangd", viewEntity.getRequestTime(), retryCount);
    }

    /**
     * Shows only a cached video that has not been shown; otherwise a failure message is sent.
     * videoReady is cleared in both cases, so another show needs a new load.
     */
    public void showRewardVideo(Context context) {
        if (rewardVideoAd != null && !rewardVideoAd.hasShown() && videoReady) {
            rewardVideoAd.showAD();
        } else if (videoCallback != null) {
            videoCallback.onFailMsg("视频未准备完成");
        }
        videoReady = false;
    }

    /**
     * Shared by every RewardVideoAD this instance creates; it reads the fields set by the latest
     * loadRewardVideo.
     */
    private RewardVideoADListener rewardVideoListener = new RewardVideoADListener() {
        @Override
        public void onADLoad() {

        }

        // videoReady is what showRewardVideo checks; setting hadReturned after onReady keeps the
        // pending timeout from reporting a failure.
        @Override
        public void onVideoCached() {
            videoReady = true;
            AdLog.log(AD_TAG, "视频准备完成");
            if (videoCallback != null) {

                videoCallback.onReady();
                videoCallback.hadReturned = true;
            }
        }

        @Override
        public void onADShow() {

        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward() {

        }

        @Override
        public void onADClick() {

        }

        // Completion is passed on as onComplete, and the report uses the stored application
        // context.
        @Override
        public void onVideoComplete() {
            AdLog.log(AD_TAG, "视频播放完成");
            if (videoCallback != null) {
                videoCallback.onComplete();
            }
            AdManager.getInstance().sendReport(context, 1064610, "", "guangd", viewEntity.getRequestTime(), retryCount);
        }

        // Closing the video is passed on as VIEW_CLOSE.
        @Override
        public void onADClose() {
            AdLog.log(AD_TAG, "视频关闭");
            if (videoCallback != null) {
                videoCallback.onClick(FastenEntity.VIEW_CLOSE);
            }
            AdManager.getInstance().sendReport(context, 1064502, "", "guangd", viewEntity.getRequestTime(), retryCount);
        }

        // On a first attempt with a retry callback, onRetry is called at most once, guarded by
        // hadRetry; with no callback object it returns before any report. Otherwise the error code
        // and message are joined without a separator, for example 100 and "x" become "100x".
        @Override
        public void onError(AdError adError) {
            AdLog.log(AD_TAG, "视频：" + adError.getErrorMsg() + adError.getErrorMsg());
            if (retryCallback != null && retryCount < 1) {
                if (videoCallback == null)
                    return;
                if (videoCallback.hadRetry)
                    return;
                retryCallback.onRetry("guangd");
                videoCallback.hadRetry = true;
            } else {
                notifyFailMsg(videoCallback, adError.getErrorCode() + adError.getErrorMsg());
                AdManager.getInstance().sendReport(context, 1064203, "", "guangd", viewEntity.getRequestTime(), retryCount);
            }
        }
    };

    /**
     * Shared by every ad type and bound to the main looper, so timeout runnables run on the UI
     * thread. A load timeout is posted with its listener as token, so removing that token's
     * callbacks cancels only the timeout of the same request.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * First failure for a listener: sets hadReturned and forwards the code only when this is the
     * retry (retryCount 1) or no retry was started. Example: retryCount 0 with hadRetry true marks
     * the listener but stays silent, leaving the result to the retry. A null listener is ignored.
     */
    public void notifyFailed(TimeOutListener listener, int errorCode, int retryCount) {
        if (listener != null) {
            // Logs the flags and retry count before deciding, to trace why a failure was or was
            // not forwarded.
            Log.i("ad_", " GD  : " + listener.hadReturned + "  " + listener.hadRetry + retryCount);
            if (listener.hadReturned == false) {
                listener.hadReturned = true;
                if (retryCount == 1) {
                    listener.onFailed(errorCode);
                } else {
                    if (listener.hadRetry == false) {
                        listener.onFailed(errorCode);
                    }
                }
            } else {
                // a late timeout after the result was already reported is ignored
                if (errorCode != ErrorCode.TIME_OUT) {
                    listener.onFailed(errorCode);
                }
            }
        }
    }

    /**
     * Once-only failure message. It marks hadReturned and stays silent while a retry is in
     * progress; the retry itself (retryCount 1) reports its failure.
     */
    private void notifyFailMsg(CallBackListener listener, String msg) {
        if (listener != null && !listener.hadReturned) {
            listener.hadReturned = true;
            // retryCount is the field set by the latest loadRewardVideo, not a parameter, so this
            // matches the reward video request in progress.
            if (retryCount == 1 || !listener.hadRetry) {
                listener.onFailMsg(msg);
            }
        }
    }


}
