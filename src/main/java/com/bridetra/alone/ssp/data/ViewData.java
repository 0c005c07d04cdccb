/*
 * Serializable bean for one ad view, with a getter and setter for every field, carrying each field
 * SplashData declares plus dspId and dspKey. The tracking links nurls, curls, startPlayTrack and
 * finishPlayTrack are JSONArray and apk is a JSONObject, while impTrack and clkTrack stay strings.
 * Getters hand back the stored object itself and setters keep the caller's reference, so changing
 * a returned array changes this object too. appStatus, userStatus and close start at 1; other
 * fields start null or 0.
 */
package com.bridetra.alone.ssp.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewData implements Serializable {
    /**
     * Fixed serialization id; objects serialized under a different id fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String subTitle;
    private String jumpAction;
    private int btype;
    private String des;
    private String resUrl;
    private String bidId;
    private JSONArray nurls;
    private JSONArray curls;
    private String impTrack;
    private String clkTrack;
    private int appStatus = 1;
    private int userStatus = 1;
    /**
     * close starts at 1 rather than 0, so getClose returns 1 on an instance whose setClose was
     * never called.
     */
    private int close = 1;
    private int showTime;
    private int showType;
    private String dsp;
    private JSONObject apk;
    private int picWidth;
    private int picHeight;
    private String IncentiveVideoUrl;
    private String IncentiveImgUrl;
    private String htmlCode;
    private int clickThrut;
    private String ext;
    private String cid;
    private JSONArray startPlayTrack;
    private JSONArray finishPlayTrack;
    private int videoPageType;//落地页类型（1为跳落地页，0为无落地页）
    private int close_postion;
    private String dspId;
    private String dspKey;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getBtype() {
        return btype;
    }

    public void setBtype(int btype) {
        this.btype = btype;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getClickThrut() {
        return clickThrut;
    }

    public void setClickThrut(int clickThrut) {
        this.clickThrut = clickThrut;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    /**
     * Returns the held array, not a copy, so a caller that adds or removes entries edits the list
     * this object holds.
     */
    public JSONArray getNurls() {
        return nurls;
    }

    /**
     * Keeps the caller's reference, so later edits by the caller to that array show through
     * getNurls; a null argument is stored as is.
     */
    public void setNurls(JSONArray nurls) {
        this.nurls = nurls;
    }

    public JSONArray getCurls() {
        return curls;
    }

    public void setCurls(JSONArray curls) {
        this.curls = curls;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    /**
     * Returns the stored JSONObject itself, so puts on it change this object's apk data.
     */
    public JSONObject getApk() {
        return apk;
    }

    public void setApk(JSONObject apk) {
        this.apk = apk;
    }

    public String getIncentiveVideoUrl() {

        return IncentiveVideoUrl;
    }

    /**
     * The parameter's first letter is lowercase, so the unqualified assignment targets the
     * capitalized field; renaming the parameter to the field's exact name would assign the
     * parameter to itself and leave the field unset.
     */
    public void setIncentiveVideoUrl(String incentiveVideoUrl) {
        IncentiveVideoUrl = incentiveVideoUrl;
    }

    public String getIncentiveImgUrl() {
        return IncentiveImgUrl;
    }

    /**
     * The same case-based assignment as in setIncentiveVideoUrl applies here.
     */
    public void setIncentiveImgUrl(String incentiveImgUrl) {
        IncentiveImgUrl = incentiveImgUrl;
    }

    public String getHtmlCode() {
        return htmlCode;
    }

    public void setHtmlCode(String htmlCode) {
        this.htmlCode = htmlCode;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getImpTrack() {
        return impTrack;
    }

    public void setImpTrack(String impTrack) {
        this.impTrack = impTrack;
    }

    public String getClkTrack() {
        return clkTrack;
    }

    public void setClkTrack(String clkTrack) {
        this.clkTrack = clkTrack;
    }

    public JSONArray getStartPlayTrack() {
        return startPlayTrack;
    }

    public void setStartPlayTrack(JSONArray startPlayTrack) {
        this.startPlayTrack = startPlayTrack;
    }

    public JSONArray getFinishPlayTrack() {
        return finishPlayTrack;
    }

    public void setFinishPlayTrack(JSONArray finishPlayTrack) {
        this.finishPlayTrack = finishPlayTrack;
    }

    public int getVideoPageType() {
        return videoPageType;
    }

    public void setVideoPageType(int videoPageType) {
        this.videoPageType = videoPageType;
    }

    public int getClose_postion() {
        return close_postion;
    }

    public void setClose_postion(int close_postion) {
        this.close_postion = close_postion;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    /**
     * dspId and dspKey are the two fields with no counterpart in SplashData; both start null.
     */
    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public String getDspId() {
        return dspId;
    }

    public void setDspKey(String dspKey) {
        this.dspKey = dspKey;
    }

    public String getDspKey() {
        return dspKey;
    }

}
