/*
 * Turns the server's JSON text into ApiResponse objects. parseInitResponse fills config through
 * InitConfig, and parseResponse copies the "data" object into a ViewData one field at a time. Both
 * require a "code" number: malformed text, or text without that number, ends in a JSONException
 * and a null result, while missing optional fields fall back to defaults. describeResponse formats
 * any answer for the logs and never throws.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;

import com.bridetra.alone.ssp.data.ViewData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回解析 • {"code":0,"msg":"","config":{..}} for init, {"code":0,"msg":"","data":{..}} for
 * an ad, the data keys being ViewData's field names. Unparsable text gives null.
 */
public class ApkEntityParser {

    public static ApiResponse parseInitResponse(Context context, String json) {
        try {
            JSONObject jo = new JSONObject(json);
            ApiResponse response = new ApiResponse();
            // getInt throws when "code" is absent or not numeric, so such text gives null rather
            // than a response with code 0, and code 0 would read as success.
            response.code = jo.getInt("code");
            response.msg = jo.optString("msg");
            // optJSONObject gives null when "config" is missing or is not an object, which leaves
            // response.config null.
            JSONObject config = jo.optJSONObject("config");
            if (config != null) {
                response.config = new InitConfig(config);
            }
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    public static ApiResponse parseResponse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            ApiResponse response = new ApiResponse();
            response.code = jo.getInt("code");
            response.msg = jo.optString("msg");
            // When "data" is missing or is not an object, viewData stays null, and callers read
            // that as an answer with no ad.
            JSONObject data = jo.optJSONObject("data");
            if (data != null) {
                response.viewData = parseViewData(data);
            }
            return response;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keeps the object that was passed in rather than a copy, so later changes to that JSON show
     * through entity.apk.
     */
    public static ApkEntity parse(JSONObject apk) {
        ApkEntity entity = new ApkEntity();
        entity.apk = apk;
        return entity;
    }

    /**
     * Readable text of an answer for the logs: its code and msg, else the raw text.
     */
    public static String describeResponse(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            // opt returns null for a missing key, so {"msg":"x"} gives "code:null msg:x", while
            // {"code":3,"msg":"x"} gives "code:3 msg:x". Text that is not JSON falls to the catch
            // and comes back unchanged.
            return "code:" + jo.opt("code") + " msg:" + jo.optString("msg");
        } catch (Exception e) {
            return json;
        }
    }

    private static String str(JSONObject jo, String key) {
        // isNull is true both for a missing key and for a JSON null. In both cases the field gets
        // a Java null instead of the "" that optString would return, so callers can test for
        // absence.
        return jo.isNull(key) ? null : jo.optString(key);
    }

    private static ViewData parseViewData(JSONObject data) {
        ViewData vd = new ViewData();
        vd.setTitle(str(data, "title"));
        vd.setSubTitle(str(data, "subTitle"));
        vd.setJumpAction(str(data, "jumpAction"));
        vd.setBtype(data.optInt("btype"));
        vd.setDes(str(data, "des"));
        vd.setResUrl(str(data, "resUrl"));
        vd.setBidId(str(data, "bidId"));
        vd.setNurls(data.optJSONArray("nurls"));
        vd.setCurls(data.optJSONArray("curls"));
        vd.setImpTrack(str(data, "impTrack"));
        vd.setClkTrack(str(data, "clkTrack"));
        // appStatus, userStatus and close default to 1 when absent, unlike the other numeric
        // fields, which default to 0 through optInt.
        vd.setAppStatus(data.optInt("appStatus", 1));
        vd.setUserStatus(data.optInt("userStatus", 1));
        vd.setClose(data.optInt("close", 1));
        vd.setShowTime(data.optInt("showTime"));
        vd.setShowType(data.optInt("showType"));
        vd.setDsp(str(data, "dsp"));
        vd.setApk(data.optJSONObject("apk"));
        vd.setPicWidth(data.optInt("picWidth"));
        vd.setPicHeight(data.optInt("picHeight"));
        vd.setIncentiveVideoUrl(str(data, "IncentiveVideoUrl"));
        vd.setIncentiveImgUrl(str(data, "IncentiveImgUrl"));
        vd.setHtmlCode(str(data, "htmlCode"));
        vd.setClickThrut(data.optInt("clickThrut"));
        vd.setExt(str(data, "ext"));
        vd.setCid(str(data, "cid"));
        vd.setStartPlayTrack(data.optJSONArray("startPlayTrack"));
        vd.setFinishPlayTrack(data.optJSONArray("finishPlayTrack"));
        vd.setVideoPageType(data.optInt("videoPageType"));
        vd.setClose_postion(data.optInt("close_postion"));
        vd.setDspId(str(data, "dspId"));
        vd.setDspKey(str(data, "dspKey"));
        return vd;
    }
}
