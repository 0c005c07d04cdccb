/*
 * Holds the SDK's process-wide settings as mutable statics: server addresses, timing values, flags
 * and the integer event IDs passed to report calls. initUrl and adUrl are built once as baseUrl
 * plus "/init" and "/ad", and they change only when something reassigns them, as initBaseUrl does.
 * In debug mode the base comes from a value kept through AdPrefs: applyBaseUrl stores the choice
 * and initBaseUrl reads it back, so a stored change takes effect only once initBaseUrl runs after
 * it. Outside debug mode the stored value is ignored and useProductionServer alone picks between
 * the two fixed addresses.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.text.TextUtils;

/**
 * 广告配置 • 管理SDK配置参数和默认值
 */
public class AdConfig {

	/**
	 * Declared before initUrl and adUrl because static fields initialize in text order; placed
	 * after them, the two concatenations would read null and give "null/init" and "null/ad". Until
	 * initBaseUrl runs, this holds the same address as defaultBaseUrl.
	 */
	private static String baseUrl = "http://sdk.ad.bridetra.com/adx";
	public static String initUrl = baseUrl + "/init";
	public static String adUrl = baseUrl + "/ad";
	/**
	 * Not built from baseUrl, so initBaseUrl and applyBaseUrl leave this address as it is.
	 */
	public static String logUrl = "http://adsdk.state.bridetra.com/bilog";
	public static String channel = "";

	public static final boolean DEBUG_MODE = false;
	public static final String appListTag = "applist";
	public static boolean isDebug = false;
	public static boolean useProductionServer = true;
	public static final String SDK_VERSION = "3.1.9";
	public static boolean enableCache = true;
	public static String debugTag = "ssp_tag_debug";
	/**
	 * 5 * 60 * 1000 = 300,000 ms, five minutes; the product is computed in int and widened to
	 * long, well within range.
	 */
	public static final long cacheExpireMs = 5*60*1000;

	/**
	 * VideoCacheManager passes this value as the last argument of ImageLoader.loadBitmap when it
	 * prepares a page-type-1 video.
	 */
	public static int loadTimeout = 15000;
	public static int retryInterval = 1000;
	public static int bannerRefreshDelay = 0;
	public static int enabledConfigMode = 2;
	public static int enabledConfigStatus = 2;
	public static int bannerRefreshPeriod = 15000;
	public static int delayMs = 2000;
	public static String sdkKey=null;





/**
 * Records the chosen server in AdPrefs without touching baseUrl, so initBaseUrl must be called
 * afterward to apply it. Nothing happens unless isDebug is true and context is non-null. The three
 * known addresses are stored as the one-character codes "2", "1" and "0", any other non-empty
 * string is stored as the address itself, and a null or empty newUrl stores defaultUrl exactly as
 * given.
 */
public static void applyBaseUrl(Context context,String newUrl,String defaultUrl){
	if(AdConfig.isDebug){
			if(context!=null){
				if(!TextUtils.isEmpty(newUrl)){
					String value = "";
					if (newUrl.equals(AdConfig.defaultBaseUrl)) {// 外网
						value = "2";
					} else if (newUrl.equals(AdConfig.testBaseUrl)) {// 内网
						value = "1";
					} else if (newUrl.equals(AdConfig.emptyBaseUrl)) {// 自定义暂时为空
						value = "0";
					} else {// 自定义地址
						value = newUrl;
					}
					// Storing a code rather than the address lets initBaseUrl tell the cases apart
					// by length; passing testBaseUrl, for example, stores "1", which initBaseUrl
					// turns back into testBaseUrl.
					AdPrefs.setSdkUrl(context,value);
				}else {
					// defaultUrl is not mapped to a code, so initBaseUrl later reads it as an
					// address when it is longer than one character and as a code when it is
					// exactly one.
					AdPrefs.setSdkUrl(context,defaultUrl);
				}
			}
		}
	}

	/**
	 * Outside debug mode this returns an empty string whatever baseUrl holds.
	 */
	public static String getBaseUrl() {
		if(AdConfig.isDebug){
			return baseUrl;
		}else {
			return "";
		}

	}


	/**
	 * Sets baseUrl and then rebuilds initUrl and adUrl from it; it must be called again after
	 * changing isDebug, useProductionServer or the stored AdPrefs value, since none of those
	 * updates the URLs by itself.
	 */
	public static void initBaseUrl(Context context){
		if( AdConfig.isDebug) {
			String value = AdPrefs.getSdkUrl(context);
			// 如果大于1说明是自定义url
			if (value.length() > 1) {
				AdConfig.baseUrl = value;
			// 不大于1说明选择了sdk地址类型
			} else if (value.length() > 0) {
				// A one-character value is a code: 0, 1 and 2 select emptyBaseUrl, testBaseUrl and
				// defaultBaseUrl, any other digit leaves baseUrl as it was, and a non-digit
				// character makes parseInt throw out of this method. An empty stored value also
				// leaves baseUrl unchanged.
				int type = Integer.parseInt(value);
				if (type == 0) {// 暂时为空
					AdConfig.baseUrl = emptyBaseUrl;
				} else if (type == 1) {// 内网
					AdConfig.baseUrl = testBaseUrl;
				} else if (type == 2) {// 外网
					AdConfig.baseUrl = defaultBaseUrl;
				}
			}
			// An empty base, whatever the stored value chose, falls back to the test address, so
			// in debug mode the derived URLs start with a non-empty base.
			if(TextUtils.isEmpty(baseUrl)){
				baseUrl=testBaseUrl;
			}
			// Without these two lines initUrl and adUrl would keep the previous base, because they
			// were concatenated once and do not follow baseUrl.
			initUrl = baseUrl + "/init";
			adUrl = baseUrl + "/ad";
		}else{
			// The stored AdPrefs value plays no part here.
			if(useProductionServer){
				baseUrl=defaultBaseUrl;
				initUrl = baseUrl + "/init";
				adUrl = baseUrl + "/ad";
			}else{
				baseUrl=testBaseUrl;
				initUrl = baseUrl + "/init";
				adUrl = baseUrl + "/ad";
			}
		}
	}

	// 测试网地址
	private final static String testBaseUrl = "http://adxtest.iduoku.cn/adx";
	// 正式网地址
	private final static String defaultBaseUrl = "http://sdk.ad.bridetra.com/adx";
	// 自定义地址(暂时为空)
	private final static String emptyBaseUrl = "";


	/**
	 * 广告事件类型常量定义 • 定义不同广告类型的事件ID • 包括SDK初始化、各类广告的各环节事件 • 用于广告数据埋点和统计
	 */
    public static final String SDK_INIT_TAG = "ad_sdk_init";
    public static final String SDK_INIT_REQUEST_TAG = "ad_sdk_init_request";
    public static final String SDK_INIT_REQUEST_FAILED_TAG = "ad_sdk_init_request_result_failed";
    public static final String SDK_INIT_REQUEST_SUCCESS_TAG = "ad_sdk_init_request_result_succ";

    /**
     * Each event ID is 1,000,000 plus the number in its name, e.g. SDK_INIT_EVENT_09001 =
     * 1,000,000 + 9,001 = 1009001; the group comments give the ad-type part of that number, so
     * banner IDs run 1020xxx and native IDs 1104xxx.
     */
    public static final int SDK_INIT_EVENT_09001 = 1009001;
    public static final int SDK_INIT_EVENT_09002 = 1009002;
    public static final int SDK_INIT_EVENT_09011 = 1009011;
    public static final int SDK_INIT_EVENT_09012 = 1009012;
    public static final int SDK_INIT_EVENT_09013 = 1009013;
    // Banner广告 (20)
    public static final int BANNER_EVENT_20101 = 1020101;
    public static final int BANNER_EVENT_20102 = 1020102;
    public static final int BANNER_EVENT_20110 = 1020110;
    public static final int BANNER_EVENT_20111 = 1020111;
    public static final int BANNER_EVENT_20120 = 1020120;
    /**
     * BannerAdView sends 20301 before it builds the view, 20302 just before showing it and 20303
     * when an exception leaves its outer try; it sends these for a top position and the matching
     * 40301 to 40303 for any other position.
     */
    public static final int BANNER_EVENT_20301 = 1020301;
    public static final int BANNER_EVENT_20302 = 1020302;
    public static final int BANNER_EVENT_20303 = 1020303;
    public static final int BANNER_EVENT_20400 = 1020400;
    public static final int BANNER_EVENT_20410 = 1020410;
    public static final int BANNER_EVENT_20411 = 1020411;
    public static final int BANNER_EVENT_20420 = 1020420;
    public static final int BANNER_EVENT_20430 = 1020430;
    public static final int BANNER_EVENT_20440 = 1020440;
    public static final int BANNER_EVENT_20450 = 1020450;
    public static final int BANNER_EVENT_20502 = 1020502;
    // Popup广告 (40)
    public static final int POPUP_EVENT_40101 = 1040101;
    public static final int POPUP_EVENT_40102 = 1040102;
    public static final int POPUP_EVENT_40110 = 1040110;
    public static final int POPUP_EVENT_40111 = 1040111;
    public static final int POPUP_EVENT_40120 = 1040120;
    public static final int POPUP_EVENT_40301 = 1040301;
    public static final int POPUP_EVENT_40302 = 1040302;
    public static final int POPUP_EVENT_40303 = 1040303;
    public static final int POPUP_EVENT_40400 = 1040400;
    public static final int POPUP_EVENT_40410 = 1040410;
    public static final int POPUP_EVENT_40411 = 1040411;
    public static final int POPUP_EVENT_40420 = 1040420;
    public static final int POPUP_EVENT_40430 = 1040430;
    public static final int POPUP_EVENT_40440 = 1040440;
    public static final int POPUP_EVENT_40450 = 1040450;
    public static final int POPUP_EVENT_40502 = 1040502;
    // Block广告 (51)
    public static final int BLOCK_EVENT_51101 = 1051101;
    public static final int BLOCK_EVENT_51110 = 1051110;
    public static final int BLOCK_EVENT_51111 = 1051111;
    public static final int BLOCK_EVENT_51120 = 1051120;
    /**
     * BlockAdView sends 51301 before building its view, 51302 before showing and 51303 whenever it
     * ends without showing.
     */
    public static final int BLOCK_EVENT_51301 = 1051301;
    public static final int BLOCK_EVENT_51302 = 1051302;
    public static final int BLOCK_EVENT_51303 = 1051303;
    public static final int BLOCK_EVENT_51400 = 1051400;
    public static final int BLOCK_EVENT_51410 = 1051410;
    public static final int BLOCK_EVENT_51411 = 1051411;
    public static final int BLOCK_EVENT_51420 = 1051420;
    public static final int BLOCK_EVENT_51430 = 1051430;
    public static final int BLOCK_EVENT_51440 = 1051440;
    public static final int BLOCK_EVENT_51450 = 1051450;
    public static final int BLOCK_EVENT_51502 = 1051502;
    // video广告 (64)
    public static final int VIDEO_EVENT_64101 = 1064101;
    public static final int VIDEO_EVENT_64103 = 1064103;
    public static final int VIDEO_EVENT_64110 = 1064110;
    public static final int VIDEO_EVENT_64111 = 1064111;
    public static final int VIDEO_EVENT_64120 = 1064120;
    public static final int VIDEO_EVENT_64201 = 1064201;
    /**
     * VideoCacheManager sends the OK event after a VideoData is written to the video cache and the
     * failed event when a load returns nothing or the write fails; both continue the 64xxx series.
     */
    public static final int VIDEO_CACHE_OK_EVENT = 1064202;
    public static final int VIDEO_CACHE_FAILED_EVENT = 1064203;
    public static final int VIDEO_EVENT_64301 = 1064301;
    public static final int VIDEO_EVENT_64302 = 1064302;
    public static final int VIDEO_EVENT_64303 = 1064303;
    public static final int VIDEO_EVENT_64400 = 1064400;
    public static final int VIDEO_EVENT_64410 = 1064410;
    public static final int VIDEO_EVENT_64411 = 1064411;
    public static final int VIDEO_EVENT_64420 = 1064420;
    public static final int VIDEO_EVENT_64430 = 1064430;
    public static final int VIDEO_EVENT_64440 = 1064440;
    public static final int VIDEO_EVENT_64450 = 1064450;
    public static final int VIDEO_EVENT_64502 = 1064502;
    public static final int VIDEO_EVENT_64600 = 1064600;
    public static final int VIDEO_EVENT_64610 = 1064610;
    // 全屏广告 (62)
    public static final int FULLSCREEN_EVENT_62101 = 1062101;
    public static final int FULLSCREEN_EVENT_62110 = 1062110;
    public static final int FULLSCREEN_EVENT_62111 = 1062111;
    public static final int FULLSCREEN_EVENT_62120 = 1062120;
    /**
     * FullScreenAdView sends 62301 before building its view, 62302 before showing and 62303 when
     * the activity is finishing or the show throws.
     */
    public static final int FULLSCREEN_EVENT_62301 = 1062301;
    public static final int FULLSCREEN_EVENT_62302 = 1062302;
    public static final int FULLSCREEN_EVENT_62303 = 1062303;
    public static final int FULLSCREEN_EVENT_62400 = 1062400;
    public static final int FULLSCREEN_EVENT_62410 = 1062410;
    public static final int FULLSCREEN_EVENT_62411 = 1062411;
    public static final int FULLSCREEN_EVENT_62420 = 1062420;
    public static final int FULLSCREEN_EVENT_62430 = 1062430;
    public static final int FULLSCREEN_EVENT_62440 = 1062440;
    public static final int FULLSCREEN_EVENT_62450 = 1062450;
    public static final int FULLSCREEN_EVENT_62501 = 1062501;
    public static final int FULLSCREEN_EVENT_62502 = 1062502;
    public static final int FULLSCREEN_EVENT_62503 = 1062503;
    // 闪屏广告 (72)
    public static final int SPLASH_EVENT_72101 = 1072101;
    public static final int SPLASH_EVENT_72110 = 1072110;
    public static final int SPLASH_EVENT_72111 = 1072111;
    public static final int SPLASH_EVENT_72120 = 1072120;
    public static final int SPLASH_EVENT_72301 = 1072301;
    public static final int SPLASH_EVENT_72302 = 1072302;
    public static final int SPLASH_EVENT_72303 = 1072303;
    public static final int SPLASH_EVENT_72400 = 1072400;
    public static final int SPLASH_EVENT_72502 = 1072502;

    // 激励视频广告 (82)
    public static final int REWARD_EVENT_82100 = 1082100;
    public static final int REWARD_EVENT_82101 = 1082101;
    public static final int REWARD_EVENT_82102 = 1082102;
    public static final int REWARD_EVENT_82103 = 1082103;
    public static final int REWARD_EVENT_82104 = 1082104;
    // 插屏广告 (92)
    public static final int INTERSTITIAL_EVENT_92101 = 1092101;
    public static final int INTERSTITIAL_EVENT_92110 = 1092110;
    public static final int INTERSTITIAL_EVENT_92111 = 1092111;
    public static final int INTERSTITIAL_EVENT_92120 = 1092120;
    public static final int INTERSTITIAL_EVENT_92301 = 1092301;
    public static final int INTERSTITIAL_EVENT_92302 = 1092302;
    public static final int INTERSTITIAL_EVENT_92303 = 1092303;
    public static final int INTERSTITIAL_EVENT_92400 = 1092400;
    public static final int INTERSTITIAL_EVENT_92502 = 1092502;

    // 原生广告 (104)
    public static final int NATIVE_EVENT_104101 = 1104101;
    public static final int NATIVE_EVENT_104103 = 1104103;
    public static final int NATIVE_EVENT_104110 = 1104110;
    public static final int NATIVE_EVENT_104111 = 1104111;
    public static final int NATIVE_EVENT_104120 = 1104120;
    public static final int NATIVE_EVENT_104201 = 1104201;
    public static final int NATIVE_EVENT_104202 = 1104202;
    public static final int NATIVE_EVENT_104203 = 1104203;
    public static final int NATIVE_EVENT_104301 = 1104301;
    public static final int NATIVE_EVENT_104302 = 1104302;
    public static final int NATIVE_EVENT_104303 = 1104303;
    public static final int NATIVE_EVENT_104400 = 1104400;
    public static final int NATIVE_EVENT_104410 = 1104410;
    public static final int NATIVE_EVENT_104411 = 1104411;
    public static final int NATIVE_EVENT_104420 = 1104420;
    public static final int NATIVE_EVENT_104430 = 1104430;
    public static final int NATIVE_EVENT_104440 = 1104440;
    public static final int NATIVE_EVENT_104450 = 1104450;
    public static final int NATIVE_EVENT_104502 = 1104502;
    public static final int NATIVE_EVENT_104600 = 1104600;
    public static final int NATIVE_EVENT_104610 = 1104610;

}
