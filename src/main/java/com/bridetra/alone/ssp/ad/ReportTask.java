package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * Same flow as RequestTask, sent through HttpUtil.post as well. Without a network the handler still gets
 * what 17 with "".
 */
public class ReportTask implements Runnable {
    private String url = "";
    private String reportBody = null;
    private Handler callback = null;
    private String response = "";
    private Context context;
    
    private int requestType = 0;
    
    public ReportTask() {
    	
	}
    
    public ReportTask(Context context,String url, String reportBody, Handler callback, int requestType) {
        AppDeviceInfo.getInstance(context).init(context);
    	this.context = context;
    	this.url = url;
        this.reportBody = reportBody;
        this.callback = callback;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        // An empty or null url, or a null body, returns without sending a message to the handler.
        if (TextUtils.isEmpty(url) || reportBody == null) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
        	int timeout = AdConfig.loadTimeout;
			// Request type 2 uses AdConfig.delayMs as its timeout instead of AdConfig.loadTimeout.
			if (requestType == 2) {
				timeout = AdConfig.delayMs;
			}
			response = HttpUtil.post(url, reportBody, timeout);
        }
        AdLog.log(ReportTask.class,"数据上报接口返回：" + response);
        sendResult(callback,response);
    } 
    
    private static void sendResult(Handler handler,String result) {
    	Message msg = new Message();
		msg.obj = result;
		msg.what = 17;
		handler.sendMessage(msg);
	}
	
}
