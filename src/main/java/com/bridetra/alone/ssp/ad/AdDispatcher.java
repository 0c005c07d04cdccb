/*
 * Routes reward-video ads and banner cleanup to one of several ad channels, chosen by a channel
 * string. The single shared instance remembers the channel and listener from the latest loadAd,
 * and showAd acts on those, so a showAd must follow the loadAd it belongs to. initChannels starts
 * each channel manager only when AdPrefs allows it. cleanup removes the banners of every engine
 * except the one named by the caller.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;

public class AdDispatcher {

    private AdDispatcher() {
    }
    private static  AdDispatcher instance=null;

    /**
     * Creates the instance lazily; being synchronized, two threads calling it first cannot each
     * build their own instance.
     */
    public static synchronized AdDispatcher getInstance(){
        if(instance==null){
            instance = new AdDispatcher();
        }
        return instance;
    }
    public void onCreate(Activity activity, int adNum, int interstitialNum) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
    /**
     * Call this before initChannels, because the guangd and tt managers are initialised with this
     * stored Application and would otherwise receive null.
     */
    public void setApplication(Application application){
        this.application = application;
    }
    public Application application;

    public void initChannels(Activity activity) {
        if (AdPrefs.getShouldInit(activity, "guangd")) {
            GdAdManager.getInstance().initKeys(application);
        }
        if (AdPrefs.getShouldInit(activity, "hemedia")) {
            HemediaAdManager.getInstance().init(activity);
        }
        if (AdPrefs.getShouldInit(activity, "tt")) {
            TtAdLoader.getInstance().init(application);
        }
    }

    /* ************************************************************************** 加载&展示  */
    public void loadAd(final Activity activity, ViewEntity viewEntity, String channel, String dspId, int direction, final CallBackListener callBackListener, AdRetryListener adRetryListener, int retryCount) {
        // The channel and listener are saved first so that a later showAd knows where to go.
        // lanmei, yumi, bridetra and ksyun fail at once through the listener, and guangd and tt
        // start a reward-video load. Any other channel, hemedia included, returns without calling
        // the listener.
        channelName = channel;
        loadListener = callBackListener;
        if ("lanmei".equals(channel)) {
            callBackListener.onFailMsg("渠道限制");
        } else if ("yumi".equals(channel)) {
            callBackListener.onFailMsg("渠道限制");
        } else if ("bridetra".equals(channel)) {
            callBackListener.onFailMsg("SeatId is error");
        } else if ("ksyun".equals(channel)) {
            callBackListener.onFailMsg("渠道限制");
        } else if ("guangd".equals(channel)) {
            GdAdManager.getInstance().loadRewardVideo(activity, viewEntity, callBackListener, adRetryListener, retryCount);
        } else if ("tt".equals(channel)) {
            TtAdLoader.getInstance().loadRewardVideo(activity, viewEntity, callBackListener, adRetryListener, retryCount);
        }
    }

    public void showAd(Activity activity, ViewEntity viewEntity) {
        // With no earlier loadAd there is no channel, so the stored listener, if there is one,
        // gets a failure and nothing is shown.
        if (TextUtils.isEmpty(channelName)) {
            if(loadListener != null){
                loadListener.onFailMsg(" 未知错误");
            }
            return;
        }

        if ("lanmei".equals(channelName)) {
            if(loadListener != null){
                loadListener.onFailMsg(" 未知错误");
            }
        } else if ("yumi".equals(channelName)) {
            loadListener.onFailMsg("渠道限制");
        } else if ("bridetra".equals(channelName)) {
            // bridetra still routes to AdManager.playVideo, although loadAd fails it immediately.
            AdManager.getInstance().playVideo(activity, loadListener);
        } else if ("ksyun".equals(channelName)) {
            if(loadListener != null){
                loadListener.onFailMsg(" 未知错误");
            }
        } else if ("guangd".equals(channelName)) {
            GdAdManager.getInstance().showRewardVideo(activity);
        } else if ("tt".equals(channelName)) {
            TtAdLoader.getInstance().showRewardVideo(activity);
        }
    }

    private CallBackListener loadListener;
    private String channelName;

    /**
     * Keeps only the banner of channelCode's own engine: switching to guangd, for example,
     * destroys the tt and hemedia banners but leaves the guangd one. adfullView must be a
     * ViewGroup, since it is cast before its children are removed.
     */
    public void cleanup(ViewParent adfullView, String channelCode, Activity activity) {
        //隐藏Banner 广告弹窗
        if(! ("bridetra".equals(channelCode))){
            if (BannerAdView.currentBanner != null && AdOverlayView.popupCache != null) {
                AdPopupWindow apBanner = AdOverlayView.popupCache.get("AppBanner");
                if (apBanner != null && apBanner.isShowing()) {
                    IntentUtils.dismissDialog(apBanner);
                }
            }
        }

        //非光点引擎时，清理光点引擎的广告
        if (!"guangd".equals(channelCode)) {
            GdAdManager.getInstance().destroyBanner(activity);
        }
        //非头条引擎时，清理头条引擎的广告
        if (!"tt".equals(channelCode)) {
            TtAdLoader.getInstance().clearBanner(activity);
        }
        //非传媒引擎时，清理传媒引擎的banner广告
        if (!"hemedia".equals(channelCode)) {
            HemediaAdManager.getInstance().destroyBanner(activity);
        }
        if (adfullView != null) {
            ((ViewGroup)adfullView).removeAllViews();
        }
    }
}
