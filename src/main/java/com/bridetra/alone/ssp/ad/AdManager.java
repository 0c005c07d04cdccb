/*
 * Runs an ad SDK as one shared instance: it sets up the SDK, requests ads for each format (banner,
 * interstitial, splash, native, self-render, reward video and video interstitial) and sends report
 * events. Each show or load method fills an AdRequestParams from the screen size and the caller's
 * ViewEntity, sends a report, then passes the request to RequestTask. The reply comes back as the
 * msg.obj string of a main-looper Handler. The handler parses it, and the "dsp" string in the
 * reply picks which loader takes over, or the listener gets a failure code. Requests go out only
 * after initSdk has stored config values that pass the gate in requestAd and
 * requestAdWithCallback. The banner also keeps a repeating refresh loop in shared fields, and
 * clearPopups and closeBanner tear it down. Reports are built as JSON on the caller's thread and
 * sent by a three-thread pool that exists only once getInstance has run.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.VideoClick;
import com.bridetra.alone.ssp.activtiy.PlayActivity;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton ad coordinator. The onClick, onFailed and onSuccess overrides at the end only call
 * super, so each entity given setVideoClick(getInstance()) routes its callbacks to VideoClick's
 * own handling.
 */
public class AdManager extends VideoClick {
    /**
     * Created lazily by getInstance, which also gives it its executor. Every call in this class
     * goes through getInstance.
     */
    private static AdManager adManager = null;
    public static String appKey = "";
    public static String userId = "";
    /**
     * Starts at 1 and changes only when initSdk's success handler copies the config value in.
     * Together with configMode it gates every ad request.
     */
    private int configStatus = 1;
    private int configMode = 1;
    /**
     * Static, so it stays the same across calls. buildReportJson writes it into every report,
     * using an empty string while it is still null before init succeeds.
     */
    public static String oneKeyToken;
    /**
     * Assigned only in getInstance. sendReport and sendReportWithReason submit ReportTask jobs
     * here and would throw if this were still null.
     */
    public ExecutorService requestExecutor;
    /**
     * Written only by loadVideo, and only on the path where no cached video exists and a new
     * request is made.
     */
    public int seatId = 0;
    public int direction;
    // 为true时不展示多酷banner
    public static boolean bannerDisabled = false;
    // ViewAdPopup弹窗显示中为true，关闭时置为false
    public static boolean popupShowing = false;

    /**
     * Synchronized, so two threads calling at once still share one instance and one thread pool.
     * Building the instance with new directly would leave requestExecutor null and break every
     * report call.
     */
    public static synchronized AdManager getInstance() {
        if (adManager == null) {
            adManager = new AdManager();
            // A fixed pool of three threads. A report submitted while all three are busy waits in
            // the pool's queue.
            adManager.requestExecutor = Executors.newFixedThreadPool(3);//线程池

        }
        return adManager;
    }

    /**
     * 初始化application
     *
     * @param application
     */

    public void initApplication(Application application) {
        // Stores the Application in AdDispatcher. This class does not read it back.
        AdDispatcher.getInstance().setApplication(application);
    }

    /**
     * 初始化配置信息
     *
     * @param activity
     */

    public void initSdk(final Activity activity, final InitListener listener) {
        // Runs first, so a missing or wrong manifest meta-data value throws before any report is
        // sent or request is posted.
        checkManifestVersion(activity);
        //-----------轻量版本初始化打点
        AdManager.getInstance().sendReport(activity, 1009011, AdConfig.sdkKey, "", 0, 0);
        // The handler is bound to the main looper, so the init response is handled on the UI
        // thread and listener.onBack is called there. msg.obj carries the raw response text.
        RequestTask.postBasicInfo(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null or empty response skips parsing and goes straight to the failure branch
                // further down, which reports 1009013 and answers INIT_DESC_NON.
                if (msg.obj != null && !"".equals(msg.obj)) {
                    // A null result means the text could not be turned into an ApiResponse. That
                    // case is handled like an empty response.
                    ApiResponse response = ApkEntityParser.parseInitResponse(activity, msg.obj.toString());
                    if (null != response) {
                        // Any nonzero code counts as failure. The config is not read, so
                        // configStatus and configMode keep their previous values and ad requests
                        // stay gated.
                        if (response.getCode() != 0) {
                            AdStats.setInitResult(false);
                            //-------------------轻量版本初始化失败打点
                            AdManager.getInstance().sendReport(activity, 1009013, AdConfig.sdkKey, "", 0, 0);
                            StatService.trackCustomKVEvent(activity, "ad_sdk_init_request_result_failed", null);
                            AdLog.error(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                            listener.onBack(ErrorCode.INIT_DESC_NON, "初始化返回信息异常");

                        } else {
                            // AdStats records success as soon as the code is 0. This happens
                            // before the config is checked, so a null config still leaves the init
                            // result set to true.
                            AdStats.setInitResult(true);
                            InitConfig config = response.getConfig();
                            // With code 0 but no config, init fails with 11001 as well.
                            if (config != null) {
                                // These three values are copied before the config is saved and
                                // before the channels and stats are set up. From then on requestAd
                                // compares configStatus and configMode on every call.
                                configStatus = config.getConfigStatus();
                                configMode = config.getConfigMode();
                                oneKeyToken = config.getOneKeyToken();
                                AdPrefs.saveAdConfig(activity, config);
                                AdDispatcher.getInstance().initChannels(activity);
                                AdStats.getInstance().initStats(activity);
                                //-------------------轻量版本初始化成功打点
                                AdManager.getInstance().sendReport(activity, 1009012, AdConfig.sdkKey, "", 0, 0);
                                // The config's keep times arrive as a JSON array of whole seconds
                                // and are stored in milliseconds. For example, [30, 60] becomes
                                // [30000, 60000] before being handed to KeepTimeScheduler.
                                ArrayList<Integer> keepTimes = new ArrayList<Integer>();
                                try {
                                    if (config.getKeepTimes().length() > 0) {
                                        for (int i = 0; i < config.getKeepTimes().length(); i++) {
                                            // The index i matches the list's current size, so
                                            // add(i, ...) appends in array order. Each element is
                                            // cast to Integer before being multiplied by 1000.
                                            keepTimes.add(i, ((Integer) config.getKeepTimes().get(i)) * 1000);
                                        }
                                    }
                                    // Called even when the array is empty, in which case the
                                    // scheduler gets an empty list.
                                    KeepTimeScheduler.schedule(activity, keepTimes);
                                } catch (JSONException e) {
                                    AdLog.error(AdConfig.debugTag, "keepTimeserror");
                                    e.printStackTrace();
                                }
                                Properties properties = new Properties();
                                // The event property holds the array's raw JSON text in seconds,
                                // not the converted milliseconds.
                                properties.setProperty("keep_times", config.getKeepTimes().toString());
                                StatService.trackCustomKVEvent(activity, "ad_sdk_init_request_result_succ", properties);
                                // Reached only when the code is 0 and a config exists. By then the
                                // config is saved, the channels and stats are set up and the gate
                                // values are in place.
                                listener.onBack(ErrorCode.SUCCESS_CODE, "成功");
                            } else {
                                listener.onBack(ErrorCode.INIT_DESC_NON, "初始化返回信息异常");
                            }
                        }
                    } else {
                        // Parsing failed. The same failure steps as a nonzero code run here: the
                        // stats flag, report 1009013, the StatService event and INIT_DESC_NON.
                        AdStats.setInitResult(false);
                        //-------------------轻量版本初始化失败打点
                        AdManager.getInstance().sendReport(activity, 1009013, AdConfig.sdkKey, "", 0, 0);
                        StatService.trackCustomKVEvent(activity, "ad_sdk_init_request_result_failed", null);
                        AdLog.error(AdManager.this.getClass().getSimpleName(), "Init打点 下行参数为空");
                        listener.onBack(ErrorCode.INIT_DESC_NON, "初始化返回信息异常");
                    }
                } else {
                    // A null or empty msg.obj takes the same failure steps as an unparsable
                    // response.
                    AdStats.setInitResult(false);
                    //-------------------轻量版本初始化失败打点
                    AdManager.getInstance().sendReport(activity, 1009013, AdConfig.sdkKey, "", 0, 0);
                    StatService.trackCustomKVEvent(activity, "ad_sdk_init_request_result_failed", null);
                    AdLog.error(AdManager.this.getClass().getSimpleName(), "Init打点 下行参数为空");

                    listener.onBack(ErrorCode.INIT_DESC_NON, "初始化返回信息异常");

                }
            }
        });

        //清除过期的缓存文件
        VideoCacheManager.deleteStaleFiles(activity, CacheDirs.getVideoDir(activity));//视频文件缓存
        // These cleanups run on the calling thread right after the init request is posted. They do
        // not wait for its result. Each cache directory is pruned by its own manager.
        VideoCacheManager.deleteStaleFiles(activity, CacheDirs.getResourceDir(activity));//插屏文件缓存
        AdCache.deleteExpiredFiles(activity, CacheDirs.getAdDataDir(activity));//原生文件缓存
        // Counts that an init request was sent, separate from the success or failure events
        // recorded in the handler.
        StatService.trackCustomKVEvent(activity, "ad_sdk_init_request", null);

    }

    /**
     * 校验 AndroidManifest中DUOKU_AD_VERSION
     */
    private void checkManifestVersion(Context context) {
        // A null context throws IllegalArgumentException. Otherwise the BRIDETRA_AD_VERSION
        // meta-data must equal "3.1.9" exactly, or IllegalStateException is thrown with the
        // required tag in its message.
        if (context != null) {
            String bridetraAdVersion = AdValidator.getMetaData(context, "BRIDETRA_AD_VERSION");
            //AndroidManifest中DUOKU_AD_VERSION与SDK版本不一致时直接抛异常
            if (!"3.1.9".equals(bridetraAdVersion)) {
                throw new IllegalStateException("Manifest 配置错误: \n" + "\t\t\t" + "<meta-data\n            android:name=\"BRIDETRA_AD_VERSION\"\n            android:value=" + "\"3.1.9\"/>");
            } else {
                AdLog.info("DK", "当前版本：" + bridetraAdVersion);
            }
        } else {
            throw new IllegalArgumentException("context is null");
        }
    }


    /**
     * 预加载视频
     *
     * @param context
     */
    public void loadVideo(final Context context, final int seatId, final int direction, final CallBackListener listener) {
        // A new request is made only when there is no latest cached video data or its file path
        // resolves to an empty string. Otherwise the cached entry is checked and used without any
        // network call.
        VideoData vd = VideoCacheManager.loadLatestVideoData(context);
        if (null == vd || TextUtils.isEmpty(VideoCacheManager.getCachedVideoPath(context, vd.getFilepath()))) {
            // Stores the caller's seat and direction on the shared instance. This happens only
            // when a request is about to be made.
            this.seatId = seatId;
            this.direction = direction;

            // Builds the entity locally with the match position and the video view type. The
            // handler below captures it to build the VideoData.
            final ViewEntity entity = new ViewEntity();
            entity.setPostion(FastenEntity.POSTION_MATCH);
            entity.setType(FastenEntity.VIEW_VIDEO);
            entity.setDirection(direction);
            entity.setSeatId(seatId);

            AdRequestParams params = new AdRequestParams();
            // The video request asks for the full screen size, not a scaled slot like banner or
            // interstitial.
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            params.height = context.getResources().getDisplayMetrics().heightPixels;
            params.position = entity.getPostion();
            params.direction = entity.getDirection();
            params.type = entity.getType();
            params.seatId = entity.getSeatId();
            // The request names "bridetra" as its dsp. No other provider is considered for this
            // preload path.
            params.dsp = "bridetra";

            //-------------------视频请求打点
            AdManager.getInstance().sendReport(context, 1064103, AdConfig.sdkKey, "", 0, 0);

            // requestAdWithCallback applies the same config gate as requestAd. When the gate
            // fails, the listener gets onFailMsg and the handler is never invoked.
            requestAdWithCallback(context, new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        AdLog.info(AdManager.this.getClass(), "video 下行参数:" + msg.obj.toString());
                        ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                        if (null != response) {
                            // A nonzero code only notifies the listener with the code. No failure
                            // report is sent on this path.
                            if (response.getCode() != 0) {
                                AdLog.error(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                                if (listener != null)
                                    listener.onFailMsg("code:" + response.getCode() + " 数据为空");
                            } else {
                                ViewData vd = response.getViewData();
                                if (vd != null) {
                                    // A Btype of 0 means the reply carries no ad. The listener
                                    // gets "没有广告", and no download or report follows.
                                    if (vd.getBtype() == 0) {
                                        if (listener != null)
                                            listener.onFailMsg("没有广告");
                                        AdLog.debug(AdConfig.debugTag, "获取广告 Btype:" + vd.getBtype());
                                    } else {
                                        //-------------------视频下行打点
                                        AdManager.getInstance().sendReport(context, 1064201, vd.getBidId(), "bridetra", 0, 0);
                                        // The VideoData pairs the incentive video URL with the
                                        // reply and the locally built entity. prepareVideo
                                        // receives the listener, so it is the one that tells the
                                        // caller about the result.
                                        VideoData videoData = VideoCacheManager.buildVideoData(vd.getIncentiveVideoUrl(), vd, entity);
                                        VideoCacheManager.prepareVideo(context, videoData, listener);
                                    }
                                }
                            }
                        } else {
                            if (listener != null)
                                listener.onFailMsg("没有广告");
                            AdLog.info(AdManager.this.getClass().getSimpleName(), "激励视频下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                        }
                    } else {
                        //-------------------视频下行参数为空
                        if (listener != null)
                            listener.onFailMsg("没有广告");
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "激励视频下行参数为空");
                    }
                }
            }, params, listener);
        } else {
            // A cached entry without a bid id counts as no usable ad. The listener gets "SeatId is
            // error", and a failed reward result and report 1064120 are recorded.
            if (TextUtils.isEmpty(vd.getBidId())) {
                AdLog.warn("DK", "视频资源为空" + vd.getBidId());
                if (listener != null)
                    listener.onFailMsg("SeatId is error");
                AdStats.reportRewardResult("bridetra", false);
                //-------------------视频下行错误,返回参数为空 打点
                AdManager.getInstance().sendReport(context, 1064120, AdConfig.sdkKey, "bridetra", 0, 0);
            } else {
                // A cached video with a bid id is ready right away. onReady is called
                // synchronously, with no request.
                if (listener != null)
                    listener.onReady();
            }
        }
    }

    /**
     * banner广告是否在显示中
     * @param activity
     * @return
     */
    public boolean isBannerShowing(Activity activity){
        // Returns the static flag shared by every activity. showBanner sets it, and closeBanner,
        // clearPopups and the banner handler's no-data paths clear it.
        return bannerShowing;
    }

    /**
     * 关闭banner广告
     *
     * @param activity
     */
    public boolean closeBanner(Activity activity, FrameLayout frameLayout) {
        // A null activity returns false and leaves the timer, the task and the container
        // untouched.
        if (activity != null) {
            // Stops the periodic refreshBanner calls. Both fields are nulled so the next
            // showBanner starts a new schedule.
            if (AdManager.getInstance().refreshTask != null) {
                AdManager.getInstance().refreshTask.cancel();
                AdManager.getInstance().refreshTask = null;
            }
            if (AdManager.getInstance().refreshTimer != null) {
                AdManager.getInstance().refreshTimer.cancel();
                AdManager.getInstance().refreshTimer = null;
            }
            // Clears the container through AdDispatcher with an empty dsp name before the local
            // popups are cleared.
            AdDispatcher.getInstance().cleanup(frameLayout, "", activity);
            // clearPopups also nulls requestParams, so a refresh that is already queued will
            // return early in refreshBanner.
            clearPopups(activity);
            if (frameLayout != null) {
                frameLayout.removeAllViews();
            }
            // Set again here even though clearPopups already reset it. The next showBanner call
            // will then issue a request.
            bannerShowing = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Created lazily in showBanner. It runs refreshTask on its own background thread. The field is
     * public and is also cancelled from closeBanner.
     */
    public Timer refreshTimer;
    /**
     * Holds the pending refresh job. The banner handler's failure paths cancel and null it to stop
     * refreshing.
     */
    public TimerTask refreshTask;
    /**
     * Saved by showBanner and reused by every refreshBanner call. A null value makes refreshBanner
     * do nothing.
     */
    private AdRequestParams requestParams = null;
    private ViewEntity currentEntity = null;
    private Activity currentActivity;
    /**
     * The main-looper handler built by the latest showBanner. refreshBanner reuses it, so
     * refreshed responses go through the same branching as the first one.
     */
    private Handler bannerHandler;
    private TimeOutListener timeOutListener;
    /**
     * Static and package-private. While true, showBanner only logs and returns, so one banner
     * request loop runs at a time across all activities.
     */
    static boolean bannerShowing = false;

    /**
     * 展示Banner广告
     *
     * @param activity
     * @param entity
     * @param container
     */
    public void showBanner(final Activity activity, final ViewEntity entity, final FrameLayout container, final TimeOutListener listener) {
        // All three arguments are required. A null makes the call throw before any stats are
        // recorded.
        if (activity == null || entity == null || container == null) {
            throw new IllegalArgumentException("params error");
        }
        // -------------请求统计上报------------------
        AdStats.getInstance().recordBannerRequest(entity.getSeatId()+"");
        //非重复请求才进行广告请求
        if (!bannerShowing) {
            // Set before the request goes out, so a second call arriving before the response is
            // dropped by the guard above.
            bannerShowing = true;
            timeOutListener = listener;
            AdRequestParams params = new AdRequestParams();
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            int height = activity.getResources().getDisplayMetrics().heightPixels;
            // The banner slot is the full screen width by one eighth of the shorter side. For
            // example, portrait 1080x1920 gives 1080x135, and landscape 1920x1080 gives 1920x135.
            if (width > height) {
                height = (height / 8);
            } else {
                height = (width / 8);
            }

            params.width = (width);
            params.height = (height);
            params.position = (entity.getPostion());
            params.direction = (entity.getDirection());
            params.type = (entity.getType());
            params.seatId = (entity.getSeatId());
            // The two ad data fields are copied only when nonzero. A zero leaves AdRequestParams'
            // default in place.
            if (entity.getAdDataType() != 0) {
                params.adDataType = entity.getAdDataType();
            }
            if (entity.getAdDataClick() != 0) {
                params.adDataClick = entity.getAdDataClick();
            }
            // Routes this entity's click and result callbacks to the singleton's VideoClick
            // overrides.
            entity.setVideoClick(getInstance());
            // Saved so the timer-driven refreshBanner can repeat the same request without the
            // caller.
            currentActivity = activity;
            requestParams = params;
            currentEntity = entity;
            //----------------banner请求打点---------------
            if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                // The request report tag depends on position: top banners use one tag and every
                // other position uses the second.
                AdManager.getInstance().sendReport(activity, 1020101, AdConfig.sdkKey, "", entity.getRequestTime(), 0);
            } else {
                AdManager.getInstance().sendReport(activity, 1040101, AdConfig.sdkKey, "", entity.getRequestTime(), 0);
            }

            // The handler captures this call's activity, entity, container and listener. Because
            // refreshBanner reuses it, refreshed responses still render into the first call's
            // container.
            bannerHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                        if (null != response) {
                            // A nonzero code fails the listener but leaves bannerShowing and the
                            // refresh task as they are. The next timer tick therefore tries again.
                            if (response.getCode() != 0) {
                                AdLog.error(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                                // -------------请求统计上报------------------
                                AdStats.reportBannerResult("", false);
                                //----------------banner下行打点错误异常---------------
                                if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                                    AdManager.getInstance().sendReportWithReason(activity, 1020120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), 0);
                                } else {
                                    AdManager.getInstance().sendReportWithReason(activity, 1040120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), 0);
                                }
                                if (listener != null) {
                                    listener.onFailed(response.getCode());
                                }
                            } else {
                                final ViewData vd = response.getViewData();
                                if (vd != null) {
                                    // In debug builds a toast shows which provider answered.
                                    if (AdConfig.isDebug) {
                                        Toast.makeText(activity, vd.getDsp(), Toast.LENGTH_SHORT).show();
                                    }
                                    AdLog.info(AdManager.this.getClass().getSimpleName(), "banner广告展示类型" + vd.getDsp());
                                    // The provider config from the reply is applied before
                                    // branching, for every provider including ones that turn out
                                    // to be unsupported.
                                    AdPrefs.applyDspConfig(activity, vd, entity.getType());
                                    if ("bridetra".equals(vd.getDsp())) {
                                        // A Btype of 0 means no ad. The flag is cleared and the
                                        // task cancelled, but refreshTimer stays, so the next
                                        // showBanner schedules a new task on the same Timer.
                                        if (vd.getBtype() == 0) {
                                            AdLog.debug("showBanner", "获取广告 Btype:" + vd.getBtype());
                                            bannerShowing = false;
                                            if (AdManager.getInstance().refreshTask != null) {
                                                AdManager.getInstance().refreshTask.cancel();
                                                AdManager.getInstance().refreshTask = null;
                                            }
                                            //---------------请求统计上报---------------
                                            AdStats.reportBannerResult("bridetra", false);
                                            //----------------banner下行打点错误异常---------------
                                            if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                                                AdManager.getInstance().sendReport(activity, 1020120, AdConfig.sdkKey, "bridetra", entity.getRequestTime(), 0);
                                            } else {
                                                AdManager.getInstance().sendReport(activity, 1040120, AdConfig.sdkKey, "bridetra", entity.getRequestTime(), 0);
                                            }
                                        } else if (!bannerDisabled) {
                                            //----------------banner下行打点---------------
                                            if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                                                // The success report for the own-provider banner
                                                // carries the reply's bid id in place of the sdk
                                                // key.
                                                AdManager.getInstance().sendReport(activity, 1020110, vd.getBidId(), "bridetra", entity.getRequestTime(), 0);
                                            } else {
                                                AdManager.getInstance().sendReport(activity, 1040110, vd.getBidId(), "bridetra", entity.getRequestTime(), 0);
                                            }
                                            // The container is cleared for this provider before
                                            // the new banner is shown.
                                            AdDispatcher.getInstance().cleanup(container, vd.getDsp(), activity);
                                            // When a banner is already current, any cached
                                            // "AppBanner" popup still showing is dismissed first,
                                            // so the new banner does not stack on top of it.
                                            if (BannerAdView.currentBanner != null) {
                                                if (AdOverlayView.popupCache != null) {
                                                    AdPopupWindow popupWindow = AdOverlayView.popupCache.get("AppBanner");
                                                    if (popupWindow != null && popupWindow.isShowing()) {
                                                        IntentUtils.dismissDialog(popupWindow);
                                                    }
                                                }
                                            }
                                            // The last argument is passed as true. A null popup
                                            // means nothing was shown, so the flag is cleared and
                                            // refreshing stops.
                                            AdPopupWindow popuWindow = BannerAdView.showBanner(activity, entity, vd, listener, true);
                                            if (popuWindow == null) {
                                                bannerShowing = false;
                                                if (AdManager.getInstance().refreshTask != null) {
                                                    AdManager.getInstance().refreshTask.cancel();
                                                    AdManager.getInstance().refreshTask = null;
                                                }
                                                AdLog.warn(AdManager.this.getClass().getSimpleName(), "请求广告pop：null");
                                            }
                                            // Shown popups are kept in the static set so
                                            // clearPopups can dismiss the ones that belong to a
                                            // paused or destroyed activity. The HashSet keeps a
                                            // refreshed popup from being listed twice.
                                            if (!popupWindows.contains(popuWindow)) {
                                                popupWindows.add(popuWindow);
                                            }
                                        }
                                    } else {
                                        // Third-party banners clear the container, then hand the
                                        // container, entity and listener to that provider's
                                        // loader. The report carries the reply's dsp id and name.
                                        if ("guangd".equals(vd.getDsp())) {
                                            AdDispatcher.getInstance().cleanup(container, vd.getDsp(), activity);
                                            GdAdManager.getInstance().loadBanner(activity, container, entity, listener);
                                            if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                                                AdManager.getInstance().sendReport(activity, 1020110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), 0);
                                            } else {
                                                AdManager.getInstance().sendReport(activity, 1040110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), 0);
                                            }
                                        } else if ("tt".equals(vd.getDsp())) {
                                            AdDispatcher.getInstance().cleanup(container, vd.getDsp(), activity);
                                            TtAdLoader.getInstance().loadBanner(activity, container, entity, listener);
                                            if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                                                AdManager.getInstance().sendReport(activity, 1020110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), 0);
                                            } else {
                                                AdManager.getInstance().sendReport(activity, 1040110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), 0);
                                            }
                                        } else if ("hemedia".equals(vd.getDsp())) {
                                            AdDispatcher.getInstance().cleanup(container, vd.getDsp(), activity);
                                            HemediaAdManager.getInstance().loadBanner(activity, container, entity, listener);
                                            if (entity.getPostion() == FastenEntity.POSTION_TOP) {
                                                AdManager.getInstance().sendReport(activity, 1020110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), 0);
                                            } else {
                                                AdManager.getInstance().sendReport(activity, 1040110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), 0);
                                            }
                                        } else {
                                            // Any other dsp name fails the listener with
                                            // NON_AD_CHANNEL and sends a reason report, but leaves
                                            // bannerShowing and the refresh task running.
                                            if (listener != null) {
                                                listener.onFailed(ErrorCode.NON_AD_CHANNEL);
                                            }
                                            //----------------------打点，异常----------------
                                            if(entity.getPostion() == FastenEntity.POSTION_TOP){
                                                AdManager.getInstance().sendReportWithReason(activity, 1020120, AdConfig.sdkKey, "","配置了不支持的广告商",entity.getRequestTime(), 0);
                                            }else{
                                                AdManager.getInstance().sendReportWithReason(activity, 1040120, AdConfig.sdkKey, "","配置了不支持的广告商",entity.getRequestTime(), 0);
                                            }
                                        }
                                        // This block runs after every non-"bridetra" branch,
                                        // including the unsupported one, so "yezi" gets a failure
                                        // callback and the 50dp layout. Position 4 pins the
                                        // container to the bottom, and anything else pins it to
                                        // the top. These params only apply when the container's
                                        // parent is a RelativeLayout.
                                        if ("yezi".equals(vd.getDsp())) {
                                            // DensityUtil converts 50 dp to pixels for the current
                                            // screen density.
                                            RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 50));
                                            if (container != null) {
                                                if (entity.getPostion() == FastenEntity.POSTION_BOTTOM) {
                                                    relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                                } else {
                                                    relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                                }
                                                container.setLayoutParams(relativeParam);
                                            }
                                        } else {
                                            // Every other provider lets the container wrap its
                                            // content height.
                                            RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                            if (container != null) {
                                                if (entity.getPostion() == FastenEntity.POSTION_BOTTOM) {
                                                    relativeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                                } else {
                                                    relativeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                                }
                                                container.setLayoutParams(relativeParam);
                                            }
                                        }
                                    }
                                } else {
                                    // Code 0 with no view data clears the flag and stops
                                    // refreshing. No listener callback is made on this path.
                                    bannerShowing = false;
                                    if (AdManager.getInstance().refreshTask != null) {
                                        AdManager.getInstance().refreshTask.cancel();
                                        AdManager.getInstance().refreshTask = null;
                                    }
                                    //----------------------banner下行无数据----------------
                                    if(entity.getPostion() == FastenEntity.POSTION_TOP){
                                        AdManager.getInstance().sendReportWithReason(activity, 1020120, AdConfig.sdkKey, "","获取广告数据失败",entity.getRequestTime(), 0);
                                    }else{
                                        AdManager.getInstance().sendReportWithReason(activity, 1040120, AdConfig.sdkKey, "","获取广告数据失败",entity.getRequestTime(), 0);
                                    }
                                    AdLog.error(AdManager.this.getClass().getSimpleName(), "请求广告vd：" + vd);
                                }
                            }
                        } else {
                            // -------------请求统计上报------------------
                            AdStats.reportBannerResult("", false);
                            //----------------------banner下行无数据----------------
                            if(entity.getPostion() == FastenEntity.POSTION_TOP){
                                // An unparsable reply fails the listener with NON_RETURN. Unlike
                                // the empty-reply path, it leaves the flag and the refresh task
                                // running.
                                AdManager.getInstance().sendReportWithReason(activity, 1020120, AdConfig.sdkKey, "","获取广告数据失败",entity.getRequestTime(), 0);
                            }else{
                                AdManager.getInstance().sendReportWithReason(activity, 1040120, AdConfig.sdkKey, "","获取广告数据失败",entity.getRequestTime(), 0);
                            }
                            if (listener != null) {
                                listener.onFailed(ErrorCode.NON_RETURN);
                            }
                            AdLog.warn(AdManager.this.getClass().getSimpleName(), "banner下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                        }
                    } else {
                        // An empty reply fails the listener, sends a report, clears the flag and
                        // cancels the task, so the next showBanner starts over.
                        if (listener != null) {
                            listener.onFailed(ErrorCode.NON_RETURN);
                        }
                        //------------banner下行异常打点------------
                        if(entity.getPostion() == FastenEntity.POSTION_TOP){
                            AdManager.getInstance().sendReportWithReason(activity, 1020120, AdConfig.sdkKey, "","下行无数据",entity.getRequestTime(), 0);
                        }else{
                            AdManager.getInstance().sendReportWithReason(activity, 1040120, AdConfig.sdkKey, "","下行无数据",entity.getRequestTime(), 0);
                        }
                        bannerShowing = false;
                        if (AdManager.getInstance().refreshTask != null) {
                            AdManager.getInstance().refreshTask.cancel();
                            AdManager.getInstance().refreshTask = null;
                        }
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "请求广告 msg.obj:" + msg.obj);
                    }
                }
            };
            // The task captures this call's activity and entity. Its run calls refreshBanner on
            // the Timer's thread, and the response comes back through the main-looper
            // bannerHandler.
            if (refreshTask == null) {
                // 缓存一个refreshTask
                refreshTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            refreshBanner(activity, entity);
                        }

                    }
                };
            }
            // Timer.schedule takes a delay and then a period, both in milliseconds. The first
            // refresh runs AdConfig.bannerRefreshDelay ms after this call and then repeats every
            // AdConfig.bannerRefreshPeriod ms. A TimerTask can be scheduled only once, and a cancelled
            // Timer accepts no new tasks. That is why every path that cancels either one also sets
            // the field to null, so the next showBanner builds a fresh one.
            if (refreshTimer != null) {
                refreshTimer.schedule(refreshTask, AdConfig.bannerRefreshDelay, AdConfig.bannerRefreshPeriod);
            } else {
                // A Timer is created only on first use or after closeBanner nulled it, and it is
                // kept for later showBanner calls.
                refreshTimer = new Timer();
                refreshTimer.schedule(refreshTask, AdConfig.bannerRefreshDelay, AdConfig.bannerRefreshPeriod);
            }
        } else {
            // A call made while a banner request loop is active is only logged. Its entity and
            // listener are not used.
            AdLog.info(getClass().getSimpleName(), "请等待。。。。");
        }
    }

    /**
     * 定时刷新
     *
     * @param activity
     * @param entity
     */
    public void refreshBanner(final Activity activity, final ViewEntity entity) {
        // Returns without reporting once clearPopups or closeBanner has nulled requestParams, so a
        // tick that is already queued after a close sends nothing.
        if (null == entity || null == requestParams)
            return;
        //定时刷新----------banner请求打点---------------
        if (entity.getPostion() == FastenEntity.POSTION_TOP) {
            // Refresh requests use their own report tags, with the top and other positions split
            // like the first request.
            AdManager.getInstance().sendReport(activity, 1020102, AdConfig.sdkKey, "", entity.getRequestTime(), 0);
        } else {
            AdManager.getInstance().sendReport(activity, 1040102, AdConfig.sdkKey, "", entity.getRequestTime(), 0);
        }


        AdLog.info(getClass().getSimpleName(), "请求了banner接口");
        // Reuses the params, handler and listener from the latest showBanner. The entity argument
        // here is used only for the report.
        requestAd(activity, bannerHandler, requestParams, timeOutListener);
    }

    /**
     * Requests an interstitial and hands the reply to the loader for the returned provider.
     * retryCount appears in every report, and retryListener is passed on to the loaders.
     */
    public void showInterstitial(final Activity activity, final ViewEntity entity, final TimeOutListener listener, final AdRetryListener retryListener, final int retryCount, String diy_data) {
        AdLog.info("ad_", "请求插屏 重试次数: " + retryCount);
        // -------------请求统计上报------------------
        AdStats.getInstance().recordInterstitialRequest(entity.getSeatId()+"");
        AdRequestParams params = new AdRequestParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The width is four fifths of the shorter side and the height is four sevenths of that
        // width, with integer division. For example, 1080x1920 gives 864 wide and 493 high.
        if (width > height) {
            width = ((height * 4) / 5);
        } else {
            width = ((width * 4) / 5);
        }
        height = ((width * 4) / 7);
        params.width = (width);
        params.height = (height);
        params.position = (entity.getPostion());
        params.direction = (entity.getDirection());
        params.type = (entity.getType());
        params.seatId = (entity.getSeatId());
        // The caller's diy_data string travels with the request as the tag.
        params.tag = diy_data;

        if (entity.getAdDataType() != 0) {
            params.adDataType = entity.getAdDataType();
        }
        if (entity.getAdDataClick() != 0) {
            params.adDataClick = entity.getAdDataClick();
        }
        entity.setVideoClick(getInstance());

        //---------------插屏打点--------------------------
        AdManager.getInstance().sendReport(activity, 1051101, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        // Goes through requestAd, so when the config gate fails the listener gets INIT_ERROR and
        // this handler never runs.
        requestAd(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null && !"".equals(msg.obj)) {
                    AdLog.info(AdManager.this.getClass().getSimpleName(), "插屏 下行参数:" + msg.obj.toString());
                    ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                    if (null != response) {
                        // A nonzero code sends a reason report with the code, fails the listener
                        // with that same code, and records a failed interstitial result.
                        if (response.getCode() != 0) {
                            // -------------请求统计上报------------------
                            AdManager.getInstance().sendReportWithReason(activity, 1051120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), retryCount);
                            AdLog.info(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                            notifyFailed(listener, response.getCode());
                            AdStats.reportInterstitialResult("", false);
                        } else {
                            final ViewData vd = response.getViewData();
                            if (vd != null) {
                                if (AdConfig.isDebug) {
                                    Toast.makeText(activity, vd.getDsp(), Toast.LENGTH_SHORT).show();
                                }
                                AdLog.info(AdManager.this.getClass().getSimpleName(), "插屏广告展示类型" + vd.getDsp());
                                AdPrefs.applyDspConfig(activity, vd, entity.getType());
                                // Only "bridetra" is loaded locally, passing 0 as the last numeric
                                // argument. Splash passes 1 for the same call.
                                if ("bridetra".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1051110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    NativeAdLoader.getInstance().loadAd(activity, entity, vd.getDspKey(), vd.getDspId(), listener, retryListener,
                                            retryCount, 0, "bridetra");
                                } else if ("lanmei".equals(vd.getDsp())) {
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                    //--------------------插屏无数据------------
                                    AdManager.getInstance().sendReportWithReason(activity, 1051120, AdConfig.sdkKey, "", "蓝莓不支持插屏", entity.getRequestTime(), retryCount);
                                } else if ("guangd".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1051110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    // Each third-party branch sends the success report first, then
                                    // passes the listener, retryListener and retryCount to that
                                    // provider's interstitial loader.
                                    GdAdManager.getInstance().loadInterstitial(activity, entity, listener, retryListener, retryCount);
                                } else if ("tt".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1051110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    TtAdLoader.getInstance().showInteractionAd(activity, entity, listener, retryListener, retryCount);
                                } else if ("hemedia".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1051110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    HemediaAdManager.getInstance().loadInterstitial(activity, entity, listener, retryListener, retryCount);
                                } else {
                                    // Any dsp name not listed fails with NON_AD_CHANNEL and sends
                                    // a reason report.
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                    //--------------------插屏无数据------------
                                    AdManager.getInstance().sendReportWithReason(activity, 1051120, AdConfig.sdkKey, "", "配置了不支持的广告商", entity.getRequestTime(), retryCount);
                                }

                            } else {
                                //--------------------插屏无数据------------
                                AdManager.getInstance().sendReportWithReason(activity, 1051120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                                AdStats.reportInterstitialResult("", false);
                                // Code 0 without view data fails the listener with the literal
                                // code 10003.
                                notifyFailed(listener, 10003);
                                AdLog.debug("showBanner", "获取广告 vd:" + vd);
                            }
                        }
                    } else {
                        //--------------------插屏无数据------------
                        AdManager.getInstance().sendReportWithReason(activity, 1051120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                        AdStats.reportInterstitialResult("", false);
                        notifyFailed(listener, ErrorCode.NON_RETURN);
                        // An unparsable reply is logged through describeResponse after the
                        // listener has been failed with NON_RETURN.
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "插屏 下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                    }
                } else {
                    AdStats.reportInterstitialResult("", false);
                    //--------------------插屏无数据------------
                    AdManager.getInstance().sendReportWithReason(activity, 1051120, AdConfig.sdkKey, "", "下行无数据", entity.getRequestTime(), retryCount);
                    AdLog.warn(AdManager.this.getClass().getSimpleName(), "插屏 下行参数为空");
                    notifyFailed(listener, ErrorCode.NON_RETURN);
                }
                // Logs the raw reply after every branch, including the empty one.
                AdLog.debug("showBlock", "获取广告 msg.obj:" + msg.obj);
            }
        }, params, listener);
    }

    /**
     * 展示开屏广告
     *
     * @param activity
     * @param entity
     * @param container
     */
    public void showSplash(final Activity activity, final ViewEntity entity, final ViewGroup container, final TimeOutListener listener,
                           final AdRetryListener retryListener, final int retryCount, String diy_data) {
        // -------------请求统计上报------------------
        AdStats.getInstance().recordSplashRequest(entity.getSeatId()+"");
        // Splash requests use the full screen size. The container is passed only to the
        // third-party loaders that draw into it.
        AdRequestParams params = new AdRequestParams();
        params.width = (activity.getResources().getDisplayMetrics().widthPixels);
        params.height = (activity.getResources().getDisplayMetrics().heightPixels);
        params.position = (entity.getPostion());
        params.direction = (entity.getDirection());
        params.type = (entity.getType());
        params.seatId = (entity.getSeatId());
        params.tag = diy_data;

        if (entity.getAdDataType() != 0) {
            params.adDataType = entity.getAdDataType();
        }
        if (entity.getAdDataClick() != 0) {
            params.adDataClick = entity.getAdDataClick();
        }
        entity.setVideoClick(getInstance());

        // Request report for the splash, carrying the entity's request time and the retry count.
        AdManager.getInstance().sendReport(activity, 1062101, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        requestAd(activity, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null && !"".equals(msg.obj)) {
                    AdLog.info(AdManager.this.getClass().getSimpleName(), "闪屏 下行参数:" + msg.obj.toString());
                    ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                    if (null != response) {
                        // A nonzero code fails the listener with that code before the stats and
                        // the reason report are recorded.
                        if (response.getCode() != 0) {
                            AdLog.info(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                            notifyFailed(listener, response.getCode());
                            // -------------请求统计上报------------------
                            AdStats.reportSplashResult("", false);
                            AdManager.getInstance().sendReportWithReason(activity, 1062120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), retryCount);
                        } else {
                            final ViewData vd = response.getViewData();
                            if (vd != null) {
                                if (AdConfig.isDebug) {
                                    Toast.makeText(activity, vd.getDsp(), Toast.LENGTH_SHORT).show();
                                }
                                AdLog.info(AdManager.this.getClass().getSimpleName(), "闪屏广告展示类型" + vd.getDsp());
                                AdPrefs.applyDspConfig(activity, vd, entity.getType());
                                if ("bridetra".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1062110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    // The own-provider splash goes through the same
                                    // NativeAdLoader.loadAd as the interstitial, with 1 in place
                                    // of 0.
                                    NativeAdLoader.getInstance().loadAd(activity, entity, vd.getDspKey(), vd.getDspId(), listener, retryListener,
                                            retryCount, 1, "bridetra");

                                } else if ("lanmei".equals(vd.getDsp())) {
                                    if (listener != null) {
                                        //--------------闪屏异常(蓝莓不支持闪屏)--------------
                                        AdManager.getInstance().sendReportWithReason(activity, 1062120, AdConfig.sdkKey, "", "蓝莓不支持闪屏", entity.getRequestTime(), retryCount);
                                        notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                    }
                                } else if ("guangd".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1062110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    // Passes the caller's container to that provider's splash
                                    // loader together with the retry values.
                                    GdAdManager.getInstance().loadSplash(activity, container, entity, listener, retryListener, retryCount);
                                } else if ("ksyun".equals(vd.getDsp())) {
                                    //-------------闪屏异常(配置了不支持的广告商)----------
                                    AdManager.getInstance().sendReportWithReason(activity, 1062120, AdConfig.sdkKey, "", "配置了不支持的广告商", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                } else if ("tt".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1062110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    TtAdLoader.getInstance().showSplashAd(activity, container, entity, listener, retryListener, retryCount);
                                } else if ("hemedia".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1062110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    HemediaAdManager.getInstance().loadSplash(activity, container, entity, listener, retryListener, retryCount);
                                } else {
                                    if (listener != null) {
                                        //--------------闪屏异常(配置了不支持的广告商)--------------
                                        AdManager.getInstance().sendReportWithReason(activity, 1062120, AdConfig.sdkKey, "", "配置了不支持的广告商", entity.getRequestTime(), retryCount);
                                        notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                    }
                                }
                            } else {
                                //-----------无数据------------
                                AdManager.getInstance().sendReportWithReason(activity, 1062120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                                // Code 0 without view data fails with 10003. Unlike the
                                // interstitial path, it records no splash result in AdStats.
                                notifyFailed(listener, 10003);
                                AdLog.debug("showBanner", "获取广告 vd:" + vd);
                            }
                        }
                    } else {
                        // -------------请求统计上报------------------
                        AdStats.reportSplashResult("", false);
                        //-----------无数据------------
                        AdManager.getInstance().sendReportWithReason(activity, 1062120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                        notifyFailed(listener, ErrorCode.NON_RETURN);
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "闪屏下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                    }
                } else {
                    AdStats.reportSplashResult("", false);
                    //-----------无数据------------
                    AdManager.getInstance().sendReportWithReason(activity, 1062120, AdConfig.sdkKey, "", "下行无数据", entity.getRequestTime(), retryCount);
                    AdLog.warn(AdManager.this.getClass().getSimpleName(), "闪屏下行参数为空");
                    notifyFailed(listener, ErrorCode.NON_RETURN);
                }
                // Logs the raw reply after every branch, whatever its outcome.
                AdLog.debug("showFullScreen", "获取广告 msg.obj:" + msg.obj);
            }
        }, params, listener);
    }

    /**
     * Null-safe helper. Callers may pass a null listener, and the error code is then dropped.
     */
    private void notifyFailed(TimeOutListener listener, int errCode) {
        if (listener != null) {
            listener.onFailed(errCode);
        }
    }

    /**
     * @param activity
     * @param entity
     * @param listener
     * @Title: showNative
     * @Description: 请求原生广告（支持三方）
     */
    public void showNative(final Activity activity, final ViewEntity entity, final NativeADInfo nativeInfo,
                           final TimeOutListener listener, final AdRetryListener retryListener, final int retryCount, String diy_data) {
        // -------------请求统计上报------------------
        AdStats.getInstance().recordNativeRequest(entity.getSeatId()+"");
        // Native requests use the full screen size. The nativeInfo argument is used only by the
        // one provider loaded below.
        AdRequestParams params = new AdRequestParams();
        params.width = (activity.getResources().getDisplayMetrics().widthPixels);
        params.height = (activity.getResources().getDisplayMetrics().heightPixels);
        params.position = (entity.getPostion());
        params.direction = (entity.getDirection());
        params.type = (entity.getType());
        params.seatId = (entity.getSeatId());
        params.tag = diy_data;

        if (entity.getAdDataType() != 0) {
            params.adDataType = entity.getAdDataType();
        }
        if (entity.getAdDataClick() != 0) {
            params.adDataClick = entity.getAdDataClick();
        }
        entity.setVideoClick(getInstance());

        // Request report for native, carrying the entity's request time and the retry count.
        AdManager.getInstance().sendReport(activity, 1072101, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        requestAd(activity, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null && !"".equals(msg.obj)) {
                    AdLog.info(AdManager.this.getClass().getSimpleName(), "原生 下行参数:" + msg.obj.toString());
                    ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                    if (null != response) {
                        // A nonzero code fails the listener with that code and records a failed
                        // native result.
                        if (response.getCode() != 0) {
                            AdLog.info(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                            notifyFailed(listener, response.getCode());
                            // -------------请求统计上报------------------
                            AdStats.reportNativeResult("", false);
                            AdManager.getInstance().sendReportWithReason(activity, 1072120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), retryCount);
                        } else {
                            final ViewData vd = response.getViewData();
                            if (vd != null) {
                                if (AdConfig.isDebug) {
                                    Toast.makeText(activity, vd.getDsp(), Toast.LENGTH_SHORT).show();
                                }
                                AdLog.info(AdManager.this.getClass().getSimpleName(), "原生广告展示类型" + vd.getDsp());
                                AdPrefs.applyDspConfig(activity, vd, entity.getType());
                                // Of all the providers named here, only "guangd" is loaded. The
                                // own provider and the others fail with NON_AD_CHANNEL and a
                                // reason report.
                                if ("bridetra".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReportWithReason(activity, 1072120, vd.getDspId(), vd.getDsp(), "多酷不支持原生", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                } else if ("yumi".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReportWithReason(activity, 1072120, vd.getDspId(), vd.getDsp(), "玉米不支持原生", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                } else if ("lanmei".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReportWithReason(activity, 1072120, vd.getDspId(), vd.getDsp(), "蓝莓不支持原生", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                } else if ("hemedia".equals(vd.getDsp())) {
                                    // The "hemedia" rejection uses sendReport, so unlike its
                                    // neighbours its report has no fail_reason field.
                                    AdManager.getInstance().sendReport(activity, 1072120, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                } else if ("guangd".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReport(activity, 1072110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                    // Receives the caller's nativeInfo together with the entity
                                    // and retry values.
                                    GdAdManager.getInstance().loadNative(activity, nativeInfo, entity, listener, retryListener, retryCount);
                                } else if ("yezi".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReportWithReason(activity, 1072120, vd.getDspId(), vd.getDsp(), "椰子不支持原生", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                } else if ("wanzhuan".equals(vd.getDsp())) {
                                    AdManager.getInstance().sendReportWithReason(activity, 1072120, vd.getDspId(), vd.getDsp(), "玩转不支持原生", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                } else {
                                    AdManager.getInstance().sendReportWithReason(activity, 1072120, AdConfig.sdkKey, "", "配置了不支持的广告商", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                }
                            } else {
                                //----------------原生打点--------------------
                                AdManager.getInstance().sendReportWithReason(activity, 1072120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                                // Code 0 without view data fails with the literal 11000, unlike
                                // the 10003 used by interstitial and splash.
                                notifyFailed(listener, 11000);
                                AdLog.debug("showNative", "获取广告 vd:" + vd);
                            }
                        }
                    } else {
                        // -------------请求统计上报------------------
                        AdStats.reportNativeResult("", false);
                        //----------------原生打点--------------------
                        AdManager.getInstance().sendReportWithReason(activity, 1072120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                        notifyFailed(listener, ErrorCode.NON_RETURN);
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "原生下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                    }
                } else {
                    // An empty reply records a failed native result, sends a reason report and
                    // fails with NON_RETURN.
                    AdStats.reportNativeResult("", false);
                    //----------------原生打点(下行无数据)--------------------
                    AdManager.getInstance().sendReportWithReason(activity, 1072120, AdConfig.sdkKey, "", "下行无数据", entity.getRequestTime(), retryCount);
                    AdLog.warn(AdManager.this.getClass().getSimpleName(), "原生下行参数为空");
                    notifyFailed(listener, ErrorCode.NON_RETURN);
                }
                AdLog.debug("showNative", "获取广告 msg.obj:" + msg.obj);
            }
        }, params, listener);
    }

    /**
     * @param activity
     * @param entity
     * @param listener
     * @Title: showSelfRender
     * @Description: 请求自渲染广告（轻量版本SDK）
     */
    public void showSelfRender(final Activity activity, final ViewEntity entity,
                               final TimeOutListener listener, final AdRetryListener retryListener, final int retryCount, String diy_data) {
        // Self-render requests count toward the same native request stats as showNative.
        AdStats.getInstance().recordNativeRequest(entity.getSeatId()+"");
        AdRequestParams params = new AdRequestParams();
        params.width = (activity.getResources().getDisplayMetrics().widthPixels);
        params.height = (activity.getResources().getDisplayMetrics().heightPixels);
        params.position = (entity.getPostion());
        params.direction = (entity.getDirection());
        params.type = (entity.getType());
        params.seatId = (entity.getSeatId());
        params.tag = diy_data;

        if (entity.getAdDataType() != 0) {
            params.adDataType = entity.getAdDataType();
        }
        if (entity.getAdDataClick() != 0) {
            params.adDataClick = entity.getAdDataClick();
        }
        entity.setVideoClick(getInstance());

        // Request report for self-render, carrying the entity's request time and the retry count.
        AdManager.getInstance().sendReport(activity, 1092101, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        requestAd(activity, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null && !"".equals(msg.obj)) {
                    AdLog.info(AdManager.this.getClass().getSimpleName(), "自渲染 下行参数:" + msg.obj.toString());
                    ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                    if (null != response) {
                        // A nonzero code fails the listener with that code, records a failed
                        // native result and sends a reason report.
                        if (response.getCode() != 0) {
                            AdLog.info(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                            //接口请求失败
                            notifyFailed(listener, response.getCode());
                            // -------------请求统计上报------------------
                            AdStats.reportNativeResult("", false);
                            AdManager.getInstance().sendReportWithReason(activity, 1092120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), retryCount);
                        } else {
                            final ViewData vd = response.getViewData();
                            if (vd != null) {
                                if (AdConfig.isDebug) {
                                    Toast.makeText(activity, vd.getDsp(), Toast.LENGTH_SHORT).show();
                                }
                                AdLog.info(AdManager.this.getClass().getSimpleName(), "自渲染广告展示类型" + vd.getDsp());
                                AdPrefs.applyDspConfig(activity, vd, entity.getType());
                                // Only "bridetra" is supported here. Any other provider fails with
                                // 10005.
                                if ("bridetra".equals(vd.getDsp())) {
                                    // The success report here is sent through sendReportWithReason
                                    // with an empty reason, so it too has no fail_reason field.
                                    AdManager.getInstance().sendReportWithReason(activity, 1092110, vd.getDspId(), vd.getDsp(), "", entity.getRequestTime(), retryCount);
                                    // loadBridetraAd receives the dsp key and id from the reply,
                                    // and 1 as its last argument.
                                    NativeAdLoader.getInstance().loadBridetraAd(activity, entity, vd.getDspKey(), vd.getDspId(), listener, retryListener,
                                            retryCount, 1);
                                } else {
                                    AdManager.getInstance().sendReportWithReason(activity, 1092120, AdConfig.sdkKey, "", "配置了不支持的广告商", entity.getRequestTime(), retryCount);
                                    notifyFailed(listener, ErrorCode.NON_AD_CHANNEL);
                                }
                            } else {
                                //--------------下行无数据--------------------------
                                AdManager.getInstance().sendReportWithReason(activity, 1092120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                                // A reason report is sent before the listener is failed.
                                notifyFailed(listener, 10005);
                                AdLog.debug("showNative", "获取广告 vd:" + vd);
                            }
                        }
                    } else {
                        // -------------请求统计上报------------------
                        AdStats.reportNativeResult("", false);
                        //--------------下行无数据--------------------------
                        AdManager.getInstance().sendReportWithReason(activity, 1092120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                        // An unparsable reply fails with NON_RETURN after recording a failed
                        // native result.
                        notifyFailed(listener, ErrorCode.NON_RETURN);
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "自渲染下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                    }
                } else {
                    AdStats.reportNativeResult("", false);
                    //--------------下行无数据--------------------------
                    AdManager.getInstance().sendReportWithReason(activity, 1092120, AdConfig.sdkKey, "", "下行无数据", entity.getRequestTime(), retryCount);
                    AdLog.warn(AdManager.this.getClass().getSimpleName(), "自渲染下行参数为空");
                    notifyFailed(listener, ErrorCode.NON_RETURN);
                }
                AdLog.debug("showNative", "获取广告 msg.obj:" + msg.obj);
            }
        }, params, listener);
    }

    /**
     * @param activity
     * @param entity
     */
    public void showCachedRewardVideo(Activity activity, ViewEntity entity) {
        // Shows whatever AdDispatcher has loaded for this entity, then sends report 1064202 with
        // the entity's request time.
        AdDispatcher.getInstance().showAd(activity, entity);
        //----------------------------视频关闭打点----------------------------
        AdManager.getInstance().sendReport(activity, 1064202, AdConfig.sdkKey, "", entity.getRequestTime(), 0);
    }

    /**
     * @param activity
     */
    public void showCachedFullScreenVideo(Activity activity, ViewEntity entity) {
        // Shows the full-screen video TtAdLoader loaded earlier through showVideoInterstitial,
        // then sends report 1104202.
        TtAdLoader.getInstance().showFullScreenVideo(activity);
        AdManager.getInstance().sendReport(activity, 1104202, AdConfig.sdkKey, "", entity.getRequestTime(), 0);
    }

    /**
     * Overwritten by each showRewardVideo and showVideoInterstitial call, so it holds the listener
     * of the latest one.
     */
    private CallBackListener videoCallback;

    /***
     *
     * @param activity
     * @param entity：广告展现相关信息
     * @param listener：激励视频广告播放回调
     */
    public void showRewardVideo(final Activity activity, final ViewEntity entity, final CallBackListener listener, final AdRetryListener retryListener
            , final int retryCount, String diy_data) {
        // Counts a reward request for this seat before any gate check, so gated calls are counted
        // too.
        AdStats.getInstance().recordRewardRequest(entity.getSeatId()+"");
        videoCallback = listener;
        AdRequestParams params = new AdRequestParams();
        params.width = (activity.getResources().getDisplayMetrics().widthPixels);
        params.height = (activity.getResources().getDisplayMetrics().heightPixels);
        params.position = (entity.getPostion());
        params.direction = (entity.getDirection());
        params.type = (entity.getType());
        params.seatId = (entity.getSeatId());
        params.tag = diy_data;

        if (entity.getAdDataType() != 0) {
            params.adDataType = entity.getAdDataType();
        }
        if (entity.getAdDataClick() != 0) {
            params.adDataClick = entity.getAdDataClick();
        }
        entity.setVideoClick(getInstance());

        //-------------------视频请求打点-----------------
        AdManager.getInstance().sendReport(activity, 1064101, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        //----------------视频请求打点-------------------
        AdManager.getInstance().sendReport(activity, 1064103, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        // Uses the CallBackListener gate. On gate failure the listener gets onFailMsg directly,
        // without the hadReturned check used in the handler.
        requestAdWithCallback(activity, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null && !"".equals(msg.obj)) {
                    AdLog.info(AdManager.this.getClass(), "video 下行参数:" + msg.obj.toString());
                    ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                    if (null != response) {
                        if (response.getCode() != 0) {
                            //-------------------视频请求下行错误打点-----------------
                            AdLog.error(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                            // Each failure path here messages the listener only if hadReturned is
                            // still false, then sets it. A listener already answered is not called
                            // again by these paths.
                            if (listener != null && !listener.hadReturned) {
                                listener.onFailMsg("code:" + response.getCode() + " 数据为空");
                                listener.hadReturned = true;
                            }
                            AdManager.getInstance().sendReportWithReason(activity, 1064120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), retryCount);
                        } else {
                            final ViewData vd = response.getViewData();
                            if (vd != null) {
                                if (AdConfig.isDebug) {
                                    Toast.makeText(activity, vd.getDsp(), Toast.LENGTH_SHORT).show();
                                }
                                AdLog.info(AdManager.this.getClass().getSimpleName(), "视频广告展示类型" + vd.getDsp());
                                AdPrefs.applyDspConfig(activity, vd, entity.getType());
                                // Only these three dsp names are handed to AdDispatcher.loadAd,
                                // with the reply's dsp id and the entity's direction. Any other
                                // name is refused with "渠道限制".
                                if ("tt".equals(vd.getDsp()) || "guangd".equals(vd.getDsp())
                                        || "baidu".equals(vd.getDsp())) {
                                    AdDispatcher.getInstance().loadAd(activity, entity, vd.getDsp(), vd.getDspId(), entity.getDirection(), listener, retryListener,
                                            retryCount);
                                    //-------------------视频请求下行--------------
                                    AdManager.getInstance().sendReport(activity, 1064110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                } else {
                                    if (listener != null && !listener.hadReturned) {
                                        listener.onFailMsg("渠道限制");
                                        listener.hadReturned = true;
                                    }
                                    //---------------------配置不支持的广告商----------------
                                    AdManager.getInstance().sendReportWithReason(activity, 1064120, AdConfig.sdkKey, "", "配置了不支持的广告商", entity.getRequestTime(), retryCount);
                                }
                            } else {
                                // Code 0 without view data records a failed reward result, sends a
                                // reason report and messages the listener once.
                                AdStats.reportRewardResult("", false);
                                //------------------下行返回数据为空-------------------
                                AdManager.getInstance().sendReportWithReason(activity, 1064120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                                if (listener != null && !listener.hadReturned) {
                                    listener.onFailMsg(" 数据为空");
                                    listener.hadReturned = true;
                                }
                            }
                        }
                    } else {
                        // An unparsable reply takes the same steps as missing view data, plus a
                        // log of describeResponse.
                        AdStats.reportRewardResult("", false);
                        //------------------下行返回数据为空-------------------
                        if (listener != null && !listener.hadReturned) {
                            listener.onFailMsg(" 数据为空");
                            listener.hadReturned = true;

                        }
                        AdManager.getInstance().sendReportWithReason(activity, 1064120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "激励视频下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                    }
                } else {
                    // An empty reply messages the listener once and reports the reason "下行无数据".
                    AdStats.reportRewardResult("", false);
                    //------------------下行返回数据为空-------------------
                    if (listener != null && !listener.hadReturned) {
                        listener.onFailMsg(" 数据为空");
                        listener.hadReturned = true;
                    }
                    AdManager.getInstance().sendReportWithReason(activity, 1064120, AdConfig.sdkKey, "", "下行无数据", entity.getRequestTime(), retryCount);
                    AdLog.warn(AdManager.this.getClass().getSimpleName(), "激励视频下行参数为空");
                }
            }
        }, params, listener);
    }

    /**
     * @param activity
     * @param entity
     * @param listener
     * @param retryListener
     * @param retryCount
     * @Description: 视频插屏
     */
    public void showVideoInterstitial(final Activity activity, final ViewEntity entity, final CallBackListener listener, final AdRetryListener retryListener, final int retryCount, String diy_data) {
        // Unlike showRewardVideo, no request stats are recorded here, but failures below still
        // record failed reward results.
        videoCallback = listener;
        AdRequestParams params = new AdRequestParams();
        params.width = (activity.getResources().getDisplayMetrics().widthPixels);
        params.height = (activity.getResources().getDisplayMetrics().heightPixels);
        params.position = (entity.getPostion());
        params.direction = (entity.getDirection());
        params.type = (entity.getType());
        params.seatId = (entity.getSeatId());
        params.tag = diy_data;

        if (entity.getAdDataType() != 0) {
            params.adDataType = entity.getAdDataType();
        }
        if (entity.getAdDataClick() != 0) {
            params.adDataClick = entity.getAdDataClick();
        }
        entity.setVideoClick(getInstance());

        //-----------------视频插屏请求打点--------------
        AdManager.getInstance().sendReport(activity, 1104101, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        //----------------视频请求打点-------------------
        AdManager.getInstance().sendReport(activity, 1104103, AdConfig.sdkKey, "", entity.getRequestTime(), retryCount);
        requestAdWithCallback(activity, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg.obj != null && !"".equals(msg.obj)) {
                    AdLog.info(AdManager.this.getClass(), "video 下行参数:" + msg.obj.toString());
                    ApiResponse response = ApkEntityParser.parseResponse(msg.obj.toString());
                    if (null != response) {
                        if (response.getCode() != 0) {
                            //-----------------视频插屏下行错误打点---------------------
                            AdLog.error(AdManager.this.getClass().getSimpleName(), "response.getCode():" + response.getCode());
                            // Guarded by hadReturned in the same way as the reward video paths, so
                            // the listener gets at most one failure message from them.
                            if (listener != null && !listener.hadReturned) {
                                listener.onFailMsg("code:" + response.getCode() + " 数据为空");
                                listener.hadReturned = true;
                            }
                            AdManager.getInstance().sendReportWithReason(activity, 1104120, AdConfig.sdkKey, "", "接口请求失败 code" + response.getCode(), entity.getRequestTime(), retryCount);
                        } else {
                            final ViewData vd = response.getViewData();
                            if (vd != null) {
                                if (AdConfig.isDebug) {
                                    Toast.makeText(activity, vd.getDsp(), Toast.LENGTH_SHORT).show();
                                }
                                AdLog.info(AdManager.this.getClass().getSimpleName(), "视频广告展示类型" + vd.getDsp());
                                AdPrefs.applyDspConfig(activity, vd, entity.getType());
                                // Only "tt" is loaded, and showCachedFullScreenVideo later shows
                                // the result through the same loader. Every other provider is
                                // refused with "渠道限制".
                                if ("tt".equals(vd.getDsp())) {
                                    TtAdLoader.getInstance().loadFullScreenVideo(activity, entity, listener, retryListener, retryCount);
                                    //-------------------视频请求下行--------------
                                    AdManager.getInstance().sendReport(activity, 1104110, vd.getDspId(), vd.getDsp(), entity.getRequestTime(), retryCount);
                                } else {
                                    if (listener != null && !listener.hadReturned) {
                                        listener.onFailMsg("渠道限制");
                                        listener.hadReturned = true;
                                    }
                                    //---------------------配置不支持的广告商视频----------------
                                    AdManager.getInstance().sendReportWithReason(activity, 1104120, AdConfig.sdkKey, "", "配置了不支持的广告商", entity.getRequestTime(), retryCount);
                                }
                            } else {
                                // Missing view data records a failed reward result, as the reward
                                // video path does.
                                AdStats.reportRewardResult("", false);
                                //-----------------视频插屏下行返回数据为空---------------------
                                AdManager.getInstance().sendReportWithReason(activity, 1104120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                                if (listener != null && !listener.hadReturned) {
                                    listener.onFailMsg(" 数据为空");
                                    listener.hadReturned = true;
                                }
                            }
                        }
                    } else {
                        AdStats.reportRewardResult("", false);
                        //-----------------视频插屏下行返回数据为空---------------------
                        if (listener != null && !listener.hadReturned) {
                            listener.onFailMsg(" 数据为空");
                            listener.hadReturned = true;
                        }
                        AdManager.getInstance().sendReportWithReason(activity, 1104120, AdConfig.sdkKey, "", "获取广告数据失败", entity.getRequestTime(), retryCount);
                        AdLog.warn(AdManager.this.getClass().getSimpleName(), "视频插屏下行提示为：" + ApkEntityParser.describeResponse(msg.obj.toString()));
                    }
                } else {
                    // An empty reply messages the listener once and sends a report with the reason
                    // "下行无数据".
                    AdStats.reportRewardResult("", false);
                    //-----------------视频插屏下行返回数据为空---------------------
                    if (listener != null && !listener.hadReturned) {
                        listener.onFailMsg(" 数据为空");
                        listener.hadReturned = true;
                    }
                    AdManager.getInstance().sendReportWithReason(activity, 1104120, AdConfig.sdkKey, "", "下行无数据", entity.getRequestTime(), retryCount);
                    AdLog.warn(AdManager.this.getClass().getSimpleName(), "视频插屏下行参数为空");
                }
            }
        }, params, listener);
    }

    /**
     * @param activity：播放视频的Activity
     * @Title: playVideo
     * @Description: 如果已经调用过loadVideo加载视频成功，则播放此视频。
     */
    public void playVideo(final Activity activity, CallBackListener customCallback) {
        // Uses the same cache check as loadVideo. customCallback is called without a null check,
        // so it must not be null.
        VideoData vd = VideoCacheManager.loadLatestVideoData(activity);
        if (null == vd || TextUtils.isEmpty(VideoCacheManager.getCachedVideoPath(activity, vd.getFilepath()))) {
            customCallback.onFailMsg("视频准备异常");
            AdLog.warn("DK", "视频准备失败");
            AdStats.reportRewardResult("bridetra", false);
            //--------------视频准备异常-----------
            AdManager.getInstance().sendReport(activity, 1064120, AdConfig.sdkKey, "bridetra", 0, 0);
            // After the failure callback, a confirm dialog is shown whose text depends on Wi-Fi.
            // Both dialog buttons do nothing, so it only informs the user.
            if (NetworkUtil.isWifi(activity)) {
                IntentUtils.showConfirmDialog(activity, new ClickListener() {
                    @Override
                    public void doPositiveClick(Activity activity2, boolean isNotWiFi) {

                    }

                    @Override
                    public void doNegativeClick() {

                    }
                }, "系统检测您正在使用WiFi，加载广告中，请稍后点击观看。", true);

            } else {
                IntentUtils.showConfirmDialog(activity, new ClickListener() {
                    @Override
                    public void doPositiveClick(Activity activity2, boolean isNotWiFi) {

                    }

                    @Override
                    public void doNegativeClick() {

                    }
                }, "只有在WiFi环境下才能观看视频广告，否则流量会拼命跑哟~", true);

            }
            // Returns right after the dialog. No request is made here to fetch a video.
            return;
        } else {
            // A cached entry with an empty bid id counts as no ad and reports 1064120, as in
            // loadVideo.
            if (TextUtils.isEmpty(vd.getBidId())) {
                AdLog.warn("DK", "视频资源为空" + vd.getBidId());
                customCallback.onFailMsg("没有广告");
                AdStats.reportRewardResult("bridetra", false);
                AdManager.getInstance().sendReport(activity, 1064120, AdConfig.sdkKey, "bridetra", 0, 0);
            } else {
                AdLog.warn("DK", "视频开始播放");
                AdStats.reportRewardResult("bridetra", true);
                // The static callback is set before PlayActivity is started, so that activity can
                // report to this caller.
                PlayActivity.videoClick = customCallback;
                IntentUtils.startPlayActivity(activity, vd);
            }
        }

    }

    /**
     * Used by banner, interstitial, splash, native and self-render. On gate failure a
     * TimeOutListener is failed with an error code.
     */
    private void requestAd(Context mContext, Handler handler, AdRequestParams params, TimeOutListener listener) {
        // A request is posted only while both config values from init equal their AdConfig
        // counterparts. configStatus and configMode start at 1 and are replaced by the config's values
        // once init succeeds. When they do not match, no network call is made and the listener
        // gets 11003 instead.
        if (configStatus == AdConfig.enabledConfigStatus & configMode == AdConfig.enabledConfigMode) {
            RequestTask.postAdRequest(mContext, handler, params);
        } else if (listener != null) {
            listener.onFailed(ErrorCode.INIT_ERROR);
        }
    }

    /**
     * The same gate for CallBackListener callers. When it fails, a non-null listener gets the
     * message " 数据为空" in place of a code.
     */
    private void requestAdWithCallback(Context mContext, Handler handler, AdRequestParams params, CallBackListener listener) {
        if (configStatus == AdConfig.enabledConfigStatus & configMode == AdConfig.enabledConfigMode) {
            RequestTask.postAdRequest(mContext, handler, params);
        } else {
            if (listener != null) {
                listener.onFailMsg(" 数据为空");
            }
        }
    }

    /**
     * These overrides only call super. They are the targets that setVideoClick(getInstance())
     * connects each entity to.
     */
    @Override
    public void onClick(int src) {
        super.onClick(src);
    }

    @Override
    public void onFailed(int error) {
        super.onFailed(error);
    }

    @Override
    public void onSuccess(String disPlay) {
        super.onSuccess(disPlay);
    }

    /**
     * 销毁pop弹窗
     *
     * @param activity
     */
    public void onActivityPaused(Activity activity) {
        // Pausing clears the banner state and dismisses this activity's popups, so the banner must
        // be shown again on resume.
        clearPopups(activity);
    }


    /**
     * 销毁pop弹窗
     *
     * @param activity
     */
    public void onActivityDestroyed(Activity activity) {
        // Destroying also asks that provider to release the interstitial it holds for this
        // activity.
        clearPopups(activity);
        GdAdManager.getInstance().destroyInterstitial(activity);
    }


    /**
     * Static, so popups from every activity share one set. clearPopups picks out the ones whose
     * content view context is the given activity.
     */
    private static HashSet<PopupWindow> popupWindows = new HashSet<PopupWindow>();

    /**
     * Synchronized on the singleton, so two clears cannot run at once. Any exception is caught and
     * ignored, so a failure partway through leaves the rest of the cleanup undone.
     */
    private synchronized void clearPopups(Activity activity) {
        try {
            if (null != requestParams) {
                requestParams = null;
            }
            if (null != currentEntity) {
                currentEntity = null;
            }
            // The request flag and the refresh task go too, so the next showBanner (on resume, or
            // in another activity) requests a banner again.
            bannerShowing = false;
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            for (PopupWindow pw : popupWindows) {
                // Matches by identity, so only popups whose content view context is exactly this
                // activity are dismissed. Popups of other activities stay up.
                if (pw != null && null != pw.getContentView() && activity == pw.getContentView().getContext()) {
                    if (pw != null && pw.isShowing()) {
                        pw.dismiss();
                    }
                }
            }
            if (AdOverlayView.popupCache != null) {
                Map<String, AdPopupWindow> popupCache = AdOverlayView.popupCache;
                // Iterates over a copy of the keys so entries can be removed from the cache
                // without a ConcurrentModificationException.
                for (String key : new ArrayList<String>(popupCache.keySet())) {
                    if (null != popupCache.get(key).getContentView() && activity == popupCache.get(key).getContentView().getContext()) {
                        popupCache.remove(key);
                    }
                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * The no-argument Handler binds to the looper of the thread that first calls getInstance. That
     * thread must have a Looper, or building the instance throws. Every ReportTask receives this
     * handler.
     */
    Handler reportHandler = new Handler();

    /**
     * @param context
     * @param tagId: 展示Id
     * @param adid:               广告Id
     * @param dsp:                服务商名字
     * @Title: sendReport
     * @Description: 打点接口
     */
    public void sendReport(Context context, int tagId, String adid, String dsp, long requestTime, int retryTimes) {
        // The JSON is built on the caller's thread with an empty reason, so the report has no
        // fail_reason field. Only the upload runs on the pool.
        requestExecutor.execute(new ReportTask(context, AdConfig.logUrl, buildReportJson(context, tagId, adid, dsp, "", requestTime, retryTimes), reportHandler, 0));
    }

    /**
     * @param context
     * @param tagId: 展示Id
     * @param adid:               广告Id
     * @param dsp:                服务商名字
     * @Title: sendReportWithReason
     * @Description: 打点接口
     */
    public void sendReportWithReason(Context context, int tagId, String adid, String dsp, String failReason, long requestTime, int retryTimes) {
        // Same as sendReport, but a non-empty failReason adds a fail_reason field. An empty one
        // gives the same JSON as sendReport.
        requestExecutor.execute(new ReportTask(context, AdConfig.logUrl, buildReportJson(context, tagId, adid, dsp, failReason, requestTime, retryTimes), reportHandler, 0));
    }

    /**
     * @param tagId: 展示Id
     * @param adid:               广告Id
     * @param dsp:                服务商名字
     * @Title: buildReportJson
     * @Description: 打点接口
     */
    public String buildReportJson(Context context, int tagId, String adid, String dsp, String reason, long requestTime, int retryTimes) {
        // Device info is re-initialised on every report before its values are read. If any put
        // fails, the exception is printed and whatever fields were already added are still
        // returned.
        JSONObject jo = new JSONObject();
        try {
            AppDeviceInfo.getInstance(context).init(context);
            jo.put("productKey", AppDeviceInfo.getInstance(context).getProductKey());
            // A null token becomes an empty string, so reports sent before init succeeds still
            // carry the field.
            jo.put("oneKeyToken", null == oneKeyToken ? "" : oneKeyToken);
            jo.put("tag_id", tagId);
            jo.put("ad_id", adid);
            jo.put("ad_dsp", dsp);
            // The event time in milliseconds when the JSON is built, not when the pool sends it.
            jo.put("time", System.currentTimeMillis());
            jo.put("sdk_version", "3.1.9");
            jo.put("ac", "standalone_ad_sdk");
            jo.put("app_id", AppDeviceInfo.getInstance(context).getAppId(context));
            // properties comes from the device info, built from requestTime and retryTimes. For
            // example, sendReport(ctx, 1051101, key, "", t, 2) yields tag_id 1051101, an empty
            // ad_dsp, no fail_reason, and properties built from t and 2.
            jo.put("properties", AppDeviceInfo.getInstance(context).buildProperties(requestTime, retryTimes));
            // The field is added only for a non-empty reason, which is what separates
            // sendReportWithReason from sendReport.
            if (!TextUtils.isEmpty(reason)) {
                jo.put("fail_reason", reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns the compact JSON text that is handed to ReportTask.
        return jo.toString().trim();
    }
}
