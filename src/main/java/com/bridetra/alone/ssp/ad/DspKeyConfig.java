/*
 * Reads each DSP's app and ad-slot keys out of one JSON object. The subclass InitConfig uses the
 * same object for its other settings. Every getter is a single lookup by key name and returns null
 * when the key is missing.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONObject;

/**
 * DSP的应用/广告位Key • read from the init config, one JSON key per AdPrefs key string. A missing
 * key gives null.
 */
public class DspKeyConfig {

    /**
     * This object is shared with InitConfig and read on every call, so any change to it shows in
     * later getter results.
     */
    protected final JSONObject json;

    /**
     * The constructor does not check for null, so a null json throws later in the first getter
     * call, not here.
     */
    public DspKeyConfig(JSONObject json) {
        this.json = json;
    }

    private String key(String name) {
        // Passing null as the fallback is what makes a missing key give null instead of an empty
        // string.
        return json.optString(name, null);
    }

    /**
     * Keys written as literals must match the init answer's spelling exactly; a mismatch does not
     * fail, it just returns null.
     */
    public String getWzBannerKey() { return key("wz_banner_key"); }
    public String getWzBlockKey() { return key("wz_block_key"); }
    public String getWzSplashKey() { return key("wz_splash_key"); }
    public String getWzVideoKey() { return key("wz_video_key"); }
    public String getYumiKey() { return key("yumi_key"); }
    public String getYmBannerKey() { return key("ym_banner_key"); }
    public String getYmBlockKey() { return key("ym_block_key"); }
    public String getYmNativeKey() { return key("ym_native_key"); }
    public String getYmSplashKey() { return key("ym_splash_key"); }
    public String getYmVideoKey() { return key("ym_video_key"); }
    public String getHcAppKey() { return key("hc_app_key"); }
    public String getLmDevelopKey() { return key("lm_develop_key"); }
    /**
     * For these getters the JSON key is the AdPrefs constant itself, so renaming that constant
     * also changes which field of the answer is read.
     */
    public String getGdAppKey() { return key(AdPrefs.GD_APP_KEY); }
    public String getGdBannerKey() { return key(AdPrefs.GD_BANNER_KEY); }
    public String getGdBlockKey() { return key(AdPrefs.GD_BLOCK_KEY); }
    public String getGdSplashKey() { return key(AdPrefs.GD_SPLASH_KEY); }
    public String getGdVideoKey() { return key(AdPrefs.GD_VIDEO_KEY); }
    public String getGdNativeKey() { return key(AdPrefs.GD_NATIVE_KEY); }
    public String getYzAppKey() { return key(AdPrefs.YZ_APP_KEY); }
    public String getYzBannerKey() { return key(AdPrefs.YZ_BANNER_KEY); }
    public String getYzBlockKey() { return key(AdPrefs.YZ_BLOCK_KEY); }
    public String getYzSplashKey() { return key(AdPrefs.YZ_SPLASH_KEY); }
    public String getYzVideoKey() { return key(AdPrefs.YZ_VIDEO_KEY); }
    public String getKsyunAppKey() { return key("ksyun_app_key"); }
    public String getTtAppKey() { return key(AdPrefs.TT_APP_KEY); }
    public String getBaiduAppKey() { return key(AdPrefs.BAIDU_APP_KEY); }
}
