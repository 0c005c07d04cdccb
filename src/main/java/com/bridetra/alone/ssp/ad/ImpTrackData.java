/*
 * Holds the data needed to report an impression tracking request.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONArray;

/**
 * 展示监测数据
 */
public class ImpTrackData {
	public String impTrack;
	public String bidId;
	public JSONArray urls;
}
