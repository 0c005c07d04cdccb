/*
 * Holds the data needed to report a click tracking request.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONArray;

/**
 * 点击监测数据
 */
public class ClickCallbackInfo {
	public String clickTrack;
	public String bidId;
	public JSONArray urls;
}
