/*
 * Result constants shared by the SDK's callbacks, grouped by numeric range. Codes 10001–10100
 * cover ad loading and showing, 11000–11004 cover initialization, 20001–20003 cover splash showing
 * and 30002–30003 cover video. Several int codes have a matching MS_ string with a Chinese
 * message, declared just above them.
 */
package com.bridetra.alone.ssp;

public class ErrorCode {

    //正常执行
    public static final int SUCCESS_CODE = 0;
    //用户关闭
    public static final int USER_CLOSE = 10001;
    //应用关闭
    public static final int APP_CLOSE = 10002;
    //无网络
    public static final int NON_NETWORK = 10003;
    //没有广告
    public static final String MS_NON_AD = "没有广告";
    /**
     * Paired with MS_NON_AD above; the same pattern holds for each MS_ string and the int that
     * follows it.
     */
    public static final int NON_AD = 10004;
    //渠道限制
    public static final String MS_NON_AD_CHANNEL = "渠道限制";
    public static final int NON_AD_CHANNEL = 10005;
    //展示类型错误
    public static final int SHOW_TYPE_ERROR = 10006;
    //广告类型错误
    public static final int AD_TYPE_ERROR = 10007;
    //资源加载失败
    public static final int RES_LOAD_ERROR = 10008;
    //正在展示或展示被覆盖
    public static final String MS_SHOW_NON_ERROR = "正在展示或展示被覆盖";
    public static final int SHOW_NON_ERROR = 10009;
    //视频异常
    public static final String MS_VIDEO_SHOW_ERROR = "视频播放失败";
    public static final int VIDEO_SHOW_ERROR = 10010;
    //视频未准备完成
    public static final String MS_VIDEO_ERROR_READY = "视频未准备完成";
    public static final int VIDEO_ERROR_READY = 10011;
    //视频初始化失败
    public static final String MS_VIDEO_INIT_FAIL = "视频初始化失败";
    public static final int VIDEO_INIT_FAIL = 10012;
    //视频准备异常
    public static final String MS_ERROR_VIDEO_READY_FAIL = "视频准备异常";
    public static final int ERROR_VIDEO_READY_FAIL = 10013;



    //插屏广告
    public static final int BLOCK_INIT_FAIL = 10020;
    /**
     * Per-type pairs follow one pattern: the code ending in 0 means init failed and the one ending
     * in 1 means data was null. The bases are 1002x for interstitial, 1003x for banner, 1004x for
     * splash and 1005x for native.
     */
    public static final int BLOCK_DATA_NULL = 10021;
    //banner
    public static final int BANNER_INIT_FAIL = 10030;
    public static final int BANNER_DATA_NULL = 10031;
    //开屏
    public static final int SPLASH_INIT_FAIL = 10040;
    public static final int SPLASH_DATA_NULL = 10041;
    //自渲染
    public static final int NATIVE_INIT_FAIL = 10050;
    public static final int NATIVE_INIT_NULL = 10051;
    //展示异常
    public static final int SHOW_ERROR = 10100;



    /**
     * 初始化错误
     */

    //无返回
    public static final int NON_RETURN = 11000;
    //错误描述无
    public static final int INIT_DESC_NON = 11001;
    //code返回信息异常
    public static final int CODE_ERROR_NON = 11002;
    //初始化失败
    public static final int INIT_ERROR = 11003;
    //初始化超时
    public static final int TIME_OUT = 11004;



    /**
     * Plain text messages for initialization results, with no int code declared beside them.
     */
    public static final String success_code_str = "成功";
    public static final String error_init_desc = "初始化返回信息异常";
    public static final String error_code_error = "code返回信息异常";


    //开屏展示
    public static final int SPLASH_SHOW = 20001;
    public static final int SPLASH_SHOW_FAIL_PARAMS = 20002;
    public static final int SPLASH_SHOW_FAIL_VIEW = 20003;

    public static final int ERROR_VIDEO_READY_SUCCESS = 30002;
    public static final int ERROR_VIDEO_FAIL = 30003;



    /**
     * This message and MS_ERROR_NO_DATA begin with a space character.
     */
    public static final String MS_ERROR_UNKNOW = " 未知错误";
    public static final String MS_ERROR_NO_DATA = " 数据为空";
    /**
     * The escaped quotes make the text read "context" is null, with the word quoted.
     */
    public static final String MS_ERROR_CONTEXT = "\"context\" is null";
    public static final String MS_ERROR_ID = "SeatId is error";


}
