package com.bridetra.alone.ssp.ad;

import com.bridetra.alone.ssp.data.ViewData;

/**
 * 接口返回 • code 0 is success, any other value is an error code. config is set for the init
 * answer, viewData for an ad answer that carries "data" (null = no ad).
 */
public class ApiResponse {
    int code;
    String msg;
    InitConfig config;
    ViewData viewData;

    public int getCode() {
        return code;
    }

    public InitConfig getConfig() {
        return config;
    }

    public ViewData getViewData() {
        return viewData;
    }
}
