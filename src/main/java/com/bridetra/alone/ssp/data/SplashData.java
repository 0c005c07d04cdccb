/*
 * Serializable record of one splash ad: ids, texts, a resource URL, tracking links as strings or
 * JSON arrays, display flags, picture size and an apk JSON object. The fields are private with no
 * accessors or constructor here. Only appStatus, userStatus and close start at 1; every other
 * field starts as null or 0.
 */
package com.bridetra.alone.ssp.data;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashData implements Serializable {
    private String bidId;
    private String jumpAction;
    private String title;
    private String subTitle;
    private String resUrl;
    private int showTime;
    private int btype;
    private String des;//baidu 图片描述；
    private JSONArray nurls;
    private JSONArray curls;
    private String clkTrack;
    private String impTrack;
    private int clickThrut;
    private String cid;
    private String ext;
    private int appStatus = 1;
    private int userStatus = 1;
    private int showType;
    private String htmlCode;
    private int picWidth;
    private int picHeight;
    private int close = 1;
    private String dsp;
    private JSONObject apk;
    private String IncentiveVideoUrl;
    private String IncentiveImgUrl;
    private JSONArray startPlayTrack;
    private JSONArray finishPlayTrack;
    private int videoPageType;//落地页类型（1为跳落地页，0为无落地页）
    private int close_postion;

}
