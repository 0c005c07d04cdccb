/*
 * Stores and reads ad-network settings in one preferences file: location, app keys for each dsp,
 * slot ids for each ad type, load limits for each key, and init flags. Fixed keys have their own
 * getter/setter pairs, while putPref and getPref take any key, and the public key constants are
 * the names passed to them. applyDspConfig sends one ViewData's dsp key and id to the keys for its
 * dsp and ad type. saveAdConfig copies a whole DspKeyConfig through both kinds of writer. Getters
 * read the file on every call, so the next read sees any value just written.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;

/**
 * All values live in one SharedPreferences file, "bridetra_ad_pref", opened with mode 0
 * (MODE_PRIVATE). Every setter uses commit(), which writes to disk before returning and so blocks
 * the caller.
 */
public class AdPrefs {
	/**
	 * Every method opens this one file, so renaming it would leave all values already saved on
	 * devices unread.
	 */
	private static final String PREFS_NAME = "bridetra_ad_pref";
	/**
	 * Longitude and latitude are kept as strings, not numbers, and are read back with an
	 * empty-string default.
	 */
	private static final String LON_KEY = "lon";
	private static final String LAT_KEY = "lat";
	
	/**
	 * The YM_ keys here and the WZ_, LM_ and HC_ keys below are read through getters that return
	 * null when unset. Lon, lat, ksyun and SDK_URL differ: their getters have non-null defaults.
	 */
	private static final String YUMI_KEY = "yumi_key";
	private static final String YM_BANNER_KEY = "ym_banner_key";
	private static final String YM_BLOCK_KEY = "ym_block_key";
	private static final String YM_SPLASH_KEY = "ym_splash_key";
	private static final String YM_VIDEO_KEY = "ym_video_key";
	private static final String YM_NATIVE_KEY = "ym_native_key";
	
	private static final String WZ_BANNER_KEY = "wz_banner_key";
	private static final String WZ_BLOCK_KEY = "wz_block_key";
	private static final String WZ_SPLASH_KEY = "wz_splash_key";
	private static final String WZ_VIDEO_KEY = "wz_video_key";
	private static final String WZ_NATIVE_KEY = "wz_native_key";

	private static final String LM_DEVELOP_KEY = "lm_develop_key";
	private static final String HC_APP_KEY = "hc_app_key";
	private static final String SDK_URL_KEY = "SDK_URL";

	/**
	 * The public GD_, YZ_, TT_ and BAIDU_ keys are written through putPref, so an empty value
	 * never replaces a stored one. Reading them through getPref gives "0" when they are absent.
	 */
	public static final String GD_APP_KEY = "gd_app_key";
	public static final String GD_SPLASH_KEY = "gd_splash_key";
	public static final String GD_BANNER_KEY = "gd_banner_key";
	public static final String GD_BLOCK_KEY = "gd_block_key";
	public static final String GD_VIDEO_KEY = "gd_video_key";
	public static final String GD_NATIVE_KEY = "gd_native_key";

	public static final String YZ_APP_KEY = "yz_app_key";
	public static final String YZ_SPLASH_KEY = "yz_splash_key";
	public static final String YZ_BANNER_KEY = "yz_banner_key";
	public static final String YZ_BLOCK_KEY = "yz_block_key";
	public static final String YZ_VIDEO_KEY = "yz_video_key";
	public static final String YZ_NATIVE_KEY = "yz_native_key";

	private static final String KSYUN_APP_KEY = "ksyun_app_key";

	public static final String TT_APP_KEY = "tt_app_key";
	public static final String TT_SPLASH_KEY = "tt_splash_key";
	public static final String TT_BANNER_KEY = "tt_banner_key";
	public static final String TT_BLOCK_KEY = "tt_block_key";
	public static final String TT_VIDEO_KEY = "tt_video_key";
	public static final String TT_NATIVE_KEY = "tt_native_key";
	public static final String TT_FULLSCREEN_BLOCK_VIDEO_KEY = "tt_fullscreen_block_video_key";


	public static final String BAIDU_APP_KEY = "baidu_app_key";
	public static final String BAIDU_SPLASH_KEY = "baidu_splash_key";
	public static final String BAIDU_BANNER_KEY = "baidu_banner_key";
	public static final String BAIDU_BLOCK_KEY = "baidu_block_key";
	public static final String BAIDU_VIDEO_KEY = "baidu_video_key";
	public static final String BAIDU_NATIVE_KEY = "baidu_native_key";

	/**
	 * Suffix for per-key load-limit entries: key "x" is stored as "x_load_limit_time_key".
	 */
	public static final String LOAD_LIMIT_TIME_KEY = "load_limit_time_key";
	/**
	 * Suffix for per-key init flags, built the same way as the load-limit key, e.g.
	 * "x_should_init".
	 */
	public static final String SHOULD_INIT_KEY = "should_init";
	/**
	 * Returns "" rather than null when no longitude is saved, so callers cannot tell "unset" from
	 * "an empty value was saved".
	 */
	public static String getLon(Context ctx){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(LON_KEY, "");
    }
	
	/**
	 * Unlike putPref, a dedicated setter writes whatever it is given. An empty string is stored as
	 * is, and null removes the entry, since Editor.putString treats null as remove. After that,
	 * getLon falls back to "" again.
	 */
	public static void setLon(Context ctx,String lon){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();  
        editor.putString(LON_KEY, lon);
        editor.commit();
        
    }

    public static String getLat(Context ctx){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(LAT_KEY, "");
    }
	
	public static void setLat(Context ctx,String lat){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();  
        editor.putString(LAT_KEY, lat);
        editor.commit();
        
    }

    /**
     * Returns null when unset; calling setYumiKey with null removes the entry again.
     */
    public static String getYumiKey(Context ctx){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(YUMI_KEY, null);
    }
	
	public static void setYumiKey(Context ctx,String yumi_key){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();  
        editor.putString(YUMI_KEY, yumi_key);
        editor.commit();
	}

    public static void setYmBannerKey(Context ctx, String ymBannerKey) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(YM_BANNER_KEY, ymBannerKey);
        editor.commit();
    }

    public static String getYmBannerKey(Context ctx) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(YM_BANNER_KEY, null);
    }

    public static void setYmBlockKey(Context ctx, String ymBlockKey) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(YM_BLOCK_KEY, ymBlockKey);
        editor.commit();
    }

    public static String getYmBlockKey(Context ctx) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(YM_BLOCK_KEY, null);
    }

    public static void setYmNativeKey(Context ctx, String ymNativeKey) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(YM_NATIVE_KEY, ymNativeKey);
        editor.commit();
    }

    public static String getYmNativeKey(Context ctx) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(YM_NATIVE_KEY, null);
    }

    public static void setYmSplashKey(Context ctx, String ymSplashKey) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(YM_SPLASH_KEY, ymSplashKey);
        editor.commit();
    }

    public static String getYmSplashKey(Context ctx) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(YM_SPLASH_KEY, null);
    }

	public static void setYmVideoKey(Context ctx, String ymVideoKey) {
		SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
		Editor editor = setting.edit();
		editor.putString(YM_VIDEO_KEY, ymVideoKey);
		editor.commit();
	}

	public static String getYmVideoKey(Context ctx) {
		SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
		return setting.getString(YM_VIDEO_KEY, null);
	}


    public static String getWzBannerKey(Context ctx){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(WZ_BANNER_KEY, null);
    }

    public static void setWzBannerKey(Context ctx, String wzBannerKey) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(WZ_BANNER_KEY,wzBannerKey);
        editor.commit();
    }

    public static String getWzBlockKey(Context ctx) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(WZ_BLOCK_KEY, null);
    }

    public static void setWzBlockKey(Context ctx, String wzBlockKey) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(WZ_BLOCK_KEY,wzBlockKey);
        editor.commit();
    }

    public static String getWzSplashKey(Context ctx) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(WZ_SPLASH_KEY, null);
    }

    public static void setWzSplashKey(Context ctx, String wzSplashKey) {
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(WZ_SPLASH_KEY,wzSplashKey);
        editor.commit();
    }

	public static String getWzVideoKey(Context ctx){
		SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
		return setting.getString(WZ_VIDEO_KEY, null);
	}

	public static void setWzVideoKey(Context ctx, String wzVideoKey) {
		SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
		Editor editor = setting.edit();
		editor.putString(WZ_VIDEO_KEY,wzVideoKey);
		editor.commit();
	}

    /**
     * The hc and lm entries hold a single key each with no slot ids; applyDspConfig fills them
     * whatever the ad type.
     */
    public static String getHcAppKey(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(HC_APP_KEY, null);
    }

    public static void setHcAppKey(Context context, String adAppKey) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(HC_APP_KEY,adAppKey);
        editor.commit();
    }

    public static String getLmDevelopKey(Context ctx){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(LM_DEVELOP_KEY, null);
    }

    public static void setLmDevelopKey(Context ctx,String adAppKey){
        SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(LM_DEVELOP_KEY,adAppKey);
        editor.commit();
    }

	/**
	 * Defaults to "" rather than null, unlike the app-key getters above.
	 */
	public static String getKsyunAppKey(Context ctx) {
		SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
		return setting.getString(KSYUN_APP_KEY, "");
	}

	public static void setKsyunAppKey(Context ctx, String appKey) {
		SharedPreferences setting = ctx.getSharedPreferences(PREFS_NAME, 0);
		Editor editor = setting.edit();
		editor.putString(KSYUN_APP_KEY,appKey);
		editor.commit();
	}

	/**
	 * Returns "1" when nothing is stored, so the result is non-empty unless an empty string was
	 * saved through setSdkUrl.
	 */
	public static String getSdkUrl(Context context){
		SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
		return setting.getString(SDK_URL_KEY, "1");
	}
	public static void setSdkUrl(Context context,String sdk_url){
		SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
		Editor editor = setting.edit();
		editor.putString(SDK_URL_KEY,sdk_url);
		editor.commit();
	}

	/**
	 * Writes only non-empty values. TextUtils.isEmpty is true for both null and "", so such calls
	 * return without touching the file and any earlier value survives. This is what lets
	 * applyDspConfig and saveAdConfig pass blank ids without erasing stored ones.
	 */
	public static void putPref(Context context, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	/**
	 * Reads any key in the file and returns "0" when it is absent. The key must hold a String:
	 * getString throws ClassCastException for an int or boolean entry, such as those written by
	 * setLoadLimitTime or setShouldInit.
	 */
	public static String getPref(Context context, String key) {
		SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
		return setting.getString(key, "0");
	}


	/**
	 * A time of 0 is ignored, so 0 can never be stored and a saved limit can only be replaced by
	 * another non-zero value. Negative values are written as given.
	 */
	public static void setLoadLimitTime(Context context, String key, int time) {
        if (time == 0) {
            return;
        }
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        // Example: key "x" with time 3000 stores the int 3000 under "x_load_limit_time_key".
        editor.putInt(key + "_" + LOAD_LIMIT_TIME_KEY, time);
        editor.commit();
    }

    /**
     * Falls back to 5000 when no limit was saved for this key, e.g. when setLoadLimitTime has only
     * ever been called with 0.
     */
    public static int getLoadLimitTime(Context context, String key) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        return setting.getInt(key + "_" + LOAD_LIMIT_TIME_KEY, 5000);
    }

    /**
     * Unlike setLoadLimitTime, every value is stored, false included. The log line is written
     * before commit, so it appears whether or not the write succeeds.
     */
    public static void setShouldInit(Context context, String key, boolean shouldInit) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        Editor editor = setting.edit();
        editor.putBoolean(key + "_" + SHOULD_INIT_KEY, shouldInit);
        Log.i("ad_","初始化dsp信息 : " + key + " 是否初始化 ： " + shouldInit);
        editor.commit();
    }

    /**
     * Defaults to true, so a key that was never configured is treated as needing initialization.
     */
    public static boolean getShouldInit(Context context, String key) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        return setting.getBoolean(key + "_" + SHOULD_INIT_KEY, true);
    }

	// adType: 0 banner, 1 block, 2 splash, 3 native, 4 video, 8 fullscreen block video
	public static void applyDspConfig(Context context, ViewData viewData, int adType) {
		// A "bridetra" dsp with adType 1 fills the gd app key and block slot. It matches none of the
		// names below, so nothing else runs for it. A null dsp matches no branch and stores
		// nothing.
		boolean isBridetra = "bridetra".equals(viewData.getDsp());
		// viewData must not be null, because getDsp is called on it before any branch runs.
		if (isBridetra && FastenEntity.VIEW_BLOCK == adType) {
			putPref(context, GD_APP_KEY, viewData.getDspKey());
			putPref(context, GD_BLOCK_KEY, viewData.getDspId());
		}
		// In each dsp branch the app key is written first, whatever the adType, so an adType that
		// matches no slot constant still updates the app key. The slot id then goes to the one key
		// for that type. Example: this branch with adType 2 stores dspKey under GD_APP_KEY and
		// dspId under GD_SPLASH_KEY. Either write is skipped when its value is empty.
		if ("guangd".equals(viewData.getDsp())) {
			putPref(context, GD_APP_KEY, viewData.getDspKey());
			if (FastenEntity.VIEW_BANNER == adType) {
				putPref(context, GD_BANNER_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_BLOCK == adType) {
				putPref(context, GD_BLOCK_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_SPLASHSCREEN == adType) {
				putPref(context, GD_SPLASH_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_VIDEO == adType) {
				putPref(context, GD_VIDEO_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_NATIVE == adType) {
				putPref(context, GD_NATIVE_KEY, viewData.getDspId());
			}
		} else if ("yezi".equals(viewData.getDsp())) {
			putPref(context, YZ_APP_KEY, viewData.getDspKey());
			if (FastenEntity.VIEW_BANNER == adType) {
				putPref(context, YZ_BANNER_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_BLOCK == adType) {
				putPref(context, YZ_BLOCK_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_SPLASHSCREEN == adType) {
				putPref(context, YZ_SPLASH_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_VIDEO == adType) {
				putPref(context, YZ_VIDEO_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_NATIVE == adType) {
				putPref(context, YZ_NATIVE_KEY, viewData.getDspId());
			}
		} else if ("wanzhuan".equals(viewData.getDsp())) {
			// This branch stores slot ids only; it writes no app key.
			if (FastenEntity.VIEW_BANNER == adType) {
				putPref(context, WZ_BANNER_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_BLOCK == adType) {
				putPref(context, WZ_BLOCK_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_SPLASHSCREEN == adType) {
				putPref(context, WZ_SPLASH_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_VIDEO == adType) {
				putPref(context, WZ_VIDEO_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_NATIVE == adType) {
				putPref(context, WZ_NATIVE_KEY, viewData.getDspId());
			}
		} else if ("yumi".equals(viewData.getDsp())) {
			// YUMI_KEY is the entry getYumiKey reads, but here putPref's rule applies: an empty or
			// null key leaves the stored one in place instead of clearing it.
			putPref(context, AdPrefs.YUMI_KEY, viewData.getDspKey());
			if (FastenEntity.VIEW_BANNER == adType) {
				putPref(context, YM_BANNER_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_BLOCK == adType) {
				putPref(context, YM_BLOCK_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_SPLASHSCREEN == adType) {
				putPref(context, YM_SPLASH_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_VIDEO == adType) {
				putPref(context, YM_VIDEO_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_NATIVE == adType) {
				putPref(context, YM_NATIVE_KEY, viewData.getDspId());
			}
		} else if ("hemedia".equals(viewData.getDsp())) {
			// This branch and the next store a single key each and ignore adType entirely.
			putPref(context, AdPrefs.HC_APP_KEY, viewData.getDspKey());
		} else if ("lanmei".equals(viewData.getDsp())) {
			putPref(context, LM_DEVELOP_KEY, viewData.getDspKey());
		} else if ("tt".equals(viewData.getDsp())) {
			putPref(context, TT_APP_KEY, viewData.getDspKey());
			if (FastenEntity.VIEW_BANNER == adType) {
				putPref(context, TT_BANNER_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_BLOCK == adType) {
				putPref(context, TT_BLOCK_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_SPLASHSCREEN == adType) {
				putPref(context, TT_SPLASH_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_VIDEO == adType) {
				putPref(context, TT_VIDEO_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_NATIVE == adType) {
				putPref(context, TT_NATIVE_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_FULLSCREEL_VIDEO_BLOCK == adType) {
				putPref(context, TT_FULLSCREEN_BLOCK_VIDEO_KEY, viewData.getDspId());
			}
		} else if ("baidu".equals(viewData.getDsp())) {
			putPref(context, BAIDU_APP_KEY, viewData.getDspKey());
			if (FastenEntity.VIEW_BANNER == adType) {
				putPref(context, BAIDU_BANNER_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_BLOCK == adType) {
				putPref(context, BAIDU_BLOCK_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_SPLASHSCREEN == adType) {
				putPref(context, BAIDU_SPLASH_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_VIDEO == adType) {
				putPref(context, BAIDU_VIDEO_KEY, viewData.getDspId());
			} else if (FastenEntity.VIEW_NATIVE == adType) {
				putPref(context, BAIDU_NATIVE_KEY, viewData.getDspId());
			}
	    }
	}

	/**
	 * Copies the config field by field, each with its own commit, using two write rules. The
	 * dedicated setters (WZ, YM, HC, LM, ksyun) store empty strings and remove keys whose value is
	 * null. The putPref calls (GD, YZ, TT, BAIDU) leave stored values unchanged when the new value
	 * is null or empty. So a null gd app key keeps the old one, but a null wz banner key erases
	 * it.
	 */
	public static void saveAdConfig(Context context, DspKeyConfig adConfig) {
		setWzBannerKey(context, adConfig.getWzBannerKey());
		setWzBlockKey(context, adConfig.getWzBlockKey());
		setWzSplashKey(context, adConfig.getWzSplashKey());
		setWzVideoKey(context, adConfig.getWzVideoKey());
		setYumiKey(context, adConfig.getYumiKey());
		setYmBannerKey(context, adConfig.getYmBannerKey());
		setYmBlockKey(context, adConfig.getYmBlockKey());
		setYmNativeKey(context, adConfig.getYmNativeKey());
		setYmSplashKey(context, adConfig.getYmSplashKey());
		setYmVideoKey(context, adConfig.getYmVideoKey());
		setHcAppKey(context, adConfig.getHcAppKey());
		setLmDevelopKey(context, adConfig.getLmDevelopKey());
		putPref(context, GD_APP_KEY, adConfig.getGdAppKey());
		putPref(context, GD_BANNER_KEY, adConfig.getGdBannerKey());
		putPref(context, GD_BLOCK_KEY, adConfig.getGdBlockKey());
		putPref(context, GD_SPLASH_KEY, adConfig.getGdSplashKey());
		putPref(context, GD_VIDEO_KEY, adConfig.getGdVideoKey());
		putPref(context, GD_NATIVE_KEY, adConfig.getGdNativeKey());
		putPref(context, YZ_APP_KEY, adConfig.getYzAppKey());
		putPref(context, YZ_BANNER_KEY, adConfig.getYzBannerKey());
		putPref(context, YZ_BLOCK_KEY, adConfig.getYzBlockKey());
		putPref(context, YZ_SPLASH_KEY, adConfig.getYzSplashKey());
		putPref(context, YZ_VIDEO_KEY, adConfig.getYzVideoKey());
		// This call sits among the putPref calls but follows the setter rule: null clears the
		// entry, and getKsyunAppKey then returns "".
		setKsyunAppKey(context, adConfig.getKsyunAppKey());
		putPref(context, TT_APP_KEY, adConfig.getTtAppKey());
		putPref(context, BAIDU_APP_KEY, adConfig.getBaiduAppKey());
	}


}
