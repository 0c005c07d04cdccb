/*
 * Fixed constants for ad requests: positions, ad slot types, display types, click actions,
 * orientation, close and click events, and DSP name keys. The ad type and position values are what
 * BrideTraAdSDK writes into a ViewEntity before it hands the request on.
 */
package com.bridetra.alone.ssp;

/**
 * 固定参数
 */

public class FastenEntity {
    //位置
    public static final int POSTION_LEFT = 1;
    /**
     * The simple positions are LEFT 1, TOP 2, RIGHT 3, BOTTOM 4, CENTER 5 and MATCH 6. RIGHT
     * equals TOP | LEFT, so these values are distinct codes, not independent bit flags.
     */
    public static final int POSTION_TOP = 1 << 1;
    public static final int POSTION_RIGHT = 1 << 1 | 1;
    public static final int POSTION_BOTTOM = 1 << 2;
    public static final int POSTION_CENTER = 1 << 2 | 1;
    public static final int POSTION_MATCH = 1 << 2 | 1 << 1;
    //组合位置
    public static final int POSTION_TOP_LEFT = 1 << 4 | 1 << 2 | 1;
    public static final int POSTION_TOP_RIGHT = 1 << 4 | 1 << 2 | 1 << 1 | 1;
    public static final int POSTION_BOTTOM_LEFT = 1 << 5 | 1 << 3 | 1;
    public static final int POSTION_BOTTOM_RIGHT = 1 << 5 | 1 << 3 | 1 << 1 | 1;

    //广告位类型

    //banner
    public static final int VIEW_BANNER = 0;
    //插屏
    public static final int VIEW_BLOCK = 1;
    //开屏
    public static final int VIEW_SPLASHSCREEN = 2;
    //自渲染
    public static final int VIEW_NATIVE = 3;
    //视频
    public static final int VIEW_VIDEO = 4;
    //自定义
    public static final int VIEW_CUSTOM = 7;
    // 全屏视频插屏广告
    public static final int VIEW_FULLSCREEL_VIDEO_BLOCK = 8;

    //广告展示类型
    public static final int TYPE_IMAGE = 1;
    /**
     * Display types are sequential codes from 1 to 6.
     */
    public static final int TYPE_GIF = 2;
    public static final int TYPE_TEXT_IMAGE = 3;
    public static final int TYPE_HTML = 4;
    public static final int TYPE_HTML_CODE = 5;
    public static final int TYPE_VIDEO = 6;
    //点击事件
    public static final int ACTION_NON = 0;
    /**
     * Click actions after ACTION_NON are powers of two from 1 to 64, so they can be OR-combined
     * and tested with a mask.
     */
    public static final int ACTION_WEB = 1;
    public static final int ACTION_APK = 2;
    public static final int ACTION_MAP = 4;
    public static final int ACTION_SMS = 8;
    public static final int ACTION_EMAIL = 16;
    public static final int ACTION_PHONE = 32;
    public static final int ACTION_VIDEO = 64;
    //竖版
    public static final int VIEW_VERTICAL = 1;
    //横版
    public static final int VIEW_HORIZONTAL = 2;
    //关闭
    public static final int VIEW_CLOSE = 1;
    //点击
    public static final int VIEW_CLICK = 2;
    //参数
    public static final String WZ = "wanzhuan";
    public static final String YM = "yumi";
    public static final String DK = "bridetra";
    public static final String LM = "lanmei";
    public static final String HC = "hemedia";
    public static final String GD = "guangd";
    public static final String YZ = "yezi";
    /**
     * KSYUN, TT and BAIDU are not part of the DSP array below, which holds only the first seven
     * keys.
     */
    public static final String KSYUN = "ksyun";
    public static final String TT = "tt";
    public static final String BAIDU = "baidu";
    //DSP数组
    public static final String[] DSP = {WZ, YM, DK, LM, HC, GD,YZ};
}
