/*
 * Wraps a download ad's app JSON object as it is, without parsing it.
 */
package com.bridetra.alone.ssp.ad;

import org.json.JSONObject;

/**
 * 下载类广告的应用信息 (ViewData.apk).
 */
public class ApkEntity {
    public JSONObject apk;
}
