/*
 * Holds the fields of one ad request and turns them into a JSONObject whose keys are the field
 * names; getRequestType returns type unchanged.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告请求参数 • sent as "adTypeInfo", one key per field name.
 */
public class AdRequestParams {
    public int width;
    public int height;
    public int position;
    public int direction;
    public int type;
    public int seatId;
    public int adDataType;
    public int adDataClick;
    public String dsp;
    public String tag;

    public JSONObject getAdTypeInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("width", width);
            info.put("height", height);
            info.put("position", position);
            info.put("direction", direction);
            info.put("type", type);
            info.put("seatId", seatId);
            info.put("adDataType", adDataType);
            info.put("adDataClick", adDataClick);
            // With org.json, putting a null value removes the key, so a null dsp or tag leaves
            // that key out of the object.
            info.put("dsp", dsp);
            info.put("tag", tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * The ad type decides the request's timeout: 2 (splash) gets the short AdConfig.delayMs.
     */
    public int getRequestType() {
        return type;
    }
}
