/*
 * Serializable bean for one video ad, with a getter and setter for every field. Each setter stores
 * its argument as given, with no check, so null or out-of-range values pass through. Unlike
 * ViewData, its tracking fields (curls, nurls, impTrack, clkTrack and the start and finish play
 * tracks) and apk are plain strings, so copying from ViewData needs the JSON values turned into
 * text. filepath and bidId start as the empty string and direction starts as 1; other fields start
 * null or 0.
 */
package com.bridetra.alone.ssp.data;

import java.io.Serializable;

public class VideoData implements Serializable {
    /**
     * Fixed serialization id; changing it makes VideoData objects serialized under the old id fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -100L;
    private String title;
    /**
     * Starts as "" so getFilepath returns an empty string, not null, until setFilepath is called;
     * passing null to the setter removes that guarantee.
     */
    private String filepath = "";
    private String des;
    private String resUrl;
    private int direction = 1;//传1竖屏
    private String bidId = "";
    private String jumpAction;
    private int clickThrut;
    private String curls;
    private String nurls;
    private String apk;
    private String impTrack;
    private String clkTrack;
    private String startPlayTrack;
    private String finishPlayTrack;
    private String vimg;
    private String htmlCode;
    private int videoPageType;//落地页类型（1为跳落地页，0为无落地页）

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * Stored as given; 1 and 2 match ViewEntity's PORTRAIT and LANDSCAPE values, but nothing here
     * checks the argument.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getBidId() {
        return bidId;
    }

    /**
     * Like filepath, bidId defaults to "" and only becomes null if null is passed here.
     */
    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public int getClickThrut() {
        return clickThrut;
    }

    public void setClickThrut(int clickThrut) {
        this.clickThrut = clickThrut;
    }

    public String getImpTrack() {
        return impTrack;
    }

    public void setImpTrack(String impTrack) {
        this.impTrack = impTrack;
    }

    public String getCurls() {
        return curls;
    }

    public void setCurls(String curls) {
        this.curls = curls;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public String getNurls() {
        return nurls;
    }

    public void setNurls(String nurls) {
        this.nurls = nurls;
    }

    public String getVimg() {
        return vimg;
    }

    public void setVimg(String vimg) {
        this.vimg = vimg;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public String getClkTrack() {
        return clkTrack;
    }

    public void setClkTrack(String clkTrack) {
        this.clkTrack = clkTrack;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getStartPlayTrack() {
        return startPlayTrack;
    }

    public void setStartPlayTrack(String startPlayTrack) {
        this.startPlayTrack = startPlayTrack;
    }

    public String getFinishPlayTrack() {
        return finishPlayTrack;
    }

    public void setFinishPlayTrack(String finishPlayTrack) {
        this.finishPlayTrack = finishPlayTrack;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHtmlCode() {
        return htmlCode;
    }

    public void setHtmlCode(String htmlCode) {
        this.htmlCode = htmlCode;
    }

    public int getVideoPageType() {
        return videoPageType;
    }

    public void setVideoPageType(int videoPageType) {
        this.videoPageType = videoPageType;
    }
}
