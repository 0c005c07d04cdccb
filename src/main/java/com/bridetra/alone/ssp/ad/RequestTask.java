/*
 * Sends one JSON body by HTTP POST on an executor thread and hands the response string to a
 * Handler as a message with what 17. run picks the timeout from requestType and skips the network
 * when NetworkUtil reports no connection, still posting the empty response. The static helpers
 * assemble the JSON from AppDeviceInfo and AdManager state, then queue a task on AdManager's
 * requestExecutor. The handler sees the same what value for success, offline and build failure, so
 * only the string tells them apart.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

public class RequestTask implements Runnable {

    private String url = "";
    private String requestBody = null;
    private Handler callback = null;
    private String response = "";
    private Context context;
        
    /**
     * requestType 2 selects AdConfig.delayMs as the timeout; any other value uses
     * AdConfig.loadTimeout.
     */
    private int requestType = 0;
    
    /**
     * A task built this way keeps url "", so run returns at once without messaging any handler.
     */
    public RequestTask() {
    	
	}
    
    public RequestTask(Context context,String url, String requestBody, Handler callback, int requestType) {
        AppDeviceInfo.getInstance(context).init(context);
    	this.context = context;    	
    	this.url = url;
        this.requestBody = requestBody;
        this.callback = callback;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        // url must be non-null. An empty url or null body returns without a message, so a handler
        // waiting on this task gets nothing.
        if (url.equals("") || requestBody == null) {
            return;
        }
        if (NetworkUtil.isNetworkAvailable(context)) {
            AdLog.log(RequestTask.class, "联网请求信息：" + requestBody);
            int timeout = AdConfig.loadTimeout;
            if (requestType == 2) {
            	timeout = AdConfig.delayMs;
			}
            response = HttpUtil.post(url, requestBody, timeout);
            AdLog.log(RequestTask.class, "联网返回信息：" + response);
        } else {
            AdLog.log(RequestTask.class, "联网异常：" + requestBody);
        }
        // response starts as "", so without a network the handler receives ""; otherwise it
        // receives whatever HttpUtil.post returned.
        sendResult(callback, response);
    }
    
    /**
     * Posting a new Message makes the result arrive on the handler's looper thread, not the
     * executor thread; handler must be non-null.
     */
    private static void sendResult(Handler handler,String result) {
    	Message msg = new Message();
		msg.obj = result;
		msg.what = 17;
		handler.sendMessage(msg);
	}
       
    /**
     * 上报基本信息
     */
    public static void postBasicInfo(final Context context,final Handler handler) {
        try {
        	AppDeviceInfo.getInstance(context).init(context);
            final JSONObject mainObject = new JSONObject();
            mainObject.put("app", AppDeviceInfo.getInstance(context).getAppInfo());
            mainObject.put("device", AppDeviceInfo.getInstance(context).getDeviceInfo(0L, 0));
            mainObject.put("productKey", AppDeviceInfo.getInstance(context).getProductKey());
            mainObject.put("geo", AppDeviceInfo.getInstance(context).getGeoInfo());
            // The JSON is built on the calling thread and only the POST runs on requestExecutor.
            // If building throws, the handler gets "" directly through sendResult.
            AdManager.getInstance().requestExecutor.execute(new RequestTask(context,AdConfig.initUrl, mainObject.toString(), handler,0));
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(handler, "");
        }
    }
    
    /**
     * 上报应用信息
     */
    public static void postAppInfo(final Context context,final Handler handler ,String packages,String productKey) {
    	try {
    		AppDeviceInfo.getInstance(context).init(context);
    		final JSONObject mainObject = new JSONObject();
    		mainObject.put("app", AppDeviceInfo.getInstance(context).getAppInfoForPackages(packages));
    		mainObject.put("device", AppDeviceInfo.getInstance(context).getDeviceInfo(0L, 0));
    		// Unlike postBasicInfo, the product key comes from the argument and no geo block is
    		// sent; both send to AdConfig.initUrl.
    		mainObject.put("productKey", productKey);
    		AdManager.getInstance().requestExecutor.execute(new RequestTask(context,AdConfig.initUrl, mainObject.toString(), handler,0));
		} catch (Exception e) {
			e.printStackTrace();
			sendResult(handler,"");
		}
	}
    
    /**
     * 请求广告
     */
    public static void postAdRequest(final Context context,final Handler handler,final AdRequestParams adRequestParams) {
        try {
        	AppDeviceInfo.getInstance(context).init(context);
            final JSONObject mainObject = new JSONObject();
            mainObject.put("app", AppDeviceInfo.getInstance(context).getAppInfo());
            mainObject.put("device", AppDeviceInfo.getInstance(context).getDeviceInfo(0L, 0));
            mainObject.put("adTypeInfo", adRequestParams.getAdTypeInfo());
            mainObject.put("productKey", AppDeviceInfo.getInstance(context).getProductKey());
            mainObject.put("oneKeyToken", AdManager.oneKeyToken);
            mainObject.put("geo", AppDeviceInfo.getInstance(context).getGeoInfo());
            mainObject.put("test", AppDeviceInfo.getInstance(context).getTestFlag());
            // The ad request goes to AdConfig.adUrl, and its timeout choice follows
            // adRequestParams.getRequestType().
            AdManager.getInstance().requestExecutor.execute(new RequestTask(context,AdConfig.adUrl, mainObject.toString(), handler ,adRequestParams.getRequestType()));
        } catch (Exception e) {
            e.printStackTrace();
            sendResult(handler, "");
        }
    }
	    
}
