/*
 * Serializable per-slot ad state holder. It keeps ints for state, type, position, seat id and
 * direction, along with the cached ad type and status, a request time and a VideoClick reference,
 * each with a plain getter and setter. Setters store their values without checks.
 */
package com.bridetra.alone.ssp.entity;

import com.bridetra.alone.ssp.VideoClick;

import java.io.Serializable;

public class ViewEntity implements Serializable {
    /**
     * Direction values; setDirection does not compare against them, and direction starts at 0,
     * which is neither.
     */
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;
    private static final long serialVersionUID = 1L;
    private int state;
    private int type;
    private int postion;
    private int seatId;
    private int direction;
    private VideoClick videoClick;
    /**
     * 缓存的广告类型 1广点通 2百度
     */
    private int adDataType = 0;
    /**
     * 缓存的广告状态
     */
    private int adDataClick = 0;
    /**
     * Long field starting at 0; setRequestTime stores any value, including negatives.
     */
    private long requestTime = 0;

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public VideoClick getVideoClick() {
        return videoClick;
    }

    /**
     * Keeps the given reference; serializing this entity also writes videoClick unless it is null.
     */
    public void setVideoClick(VideoClick videoClick) {
        this.videoClick = videoClick;
    }

    public int getAdDataType() {
        return adDataType;
    }

    public void setAdDataType(int adDataType) {
        this.adDataType = adDataType;
    }

    public int getAdDataClick() {
        return adDataClick;
    }

    public void setAdDataClick(int adDataClick) {
        this.adDataClick = adDataClick;
    }

}
