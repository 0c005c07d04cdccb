package com.bridetra.alone.ssp.ad;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 初始化配置 • the init answer's "config": status, mode, token, keep times and the DSP keys.
 */
public class InitConfig extends DspKeyConfig {

    public InitConfig(JSONObject json) {
        super(json);
    }

    public int getConfigStatus() {
        return json.optInt("configStatus");
    }

    public int getConfigMode() {
        return json.optInt("configMode");
    }

    public String getOneKeyToken() {
        return json.optString("oneKeyToken", "");
    }

    /**
     * Heartbeat delays in seconds; empty (never null) when the answer has none.
     */
    public JSONArray getKeepTimes() {
        JSONArray keepTimes = json.optJSONArray("keep_times");
        return keepTimes == null ? new JSONArray() : keepTimes;
    }
}
