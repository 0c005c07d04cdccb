/*
 * Android Service that acts only on intents carrying the tick action. On such a start it has
 * KeepTimeScheduler schedule the next tick, logs the elapsed-realtime clock and then stops itself.
 * Any other start, including a null intent, stops it at once. getTag builds a JSON request body
 * from AppDeviceInfo, the AdManager token and the current time.
 */
package com.bridetra.alone.ssp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.bridetra.alone.ssp.ad.AdLog;
import com.bridetra.alone.ssp.ad.AppDeviceInfo;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.KeepTimeScheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class BridetraAdService extends Service{

    /**
     * Returning null means clients can only start the service, never bind to it.
     */
    public IBinder onBind(Intent intent) {

        return null;

    }

    ExecutorService fixedThreadPool;



    @Override

    public void onCreate() {

        super.onCreate();

        fixedThreadPool = Executors.newFixedThreadPool(3);

    }



    @Override

    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent can be null when the system restarts the service, so it is checked before the
        // action is read.
        if (intent != null && "com.bridetra.alone.ssp.BridetraAdService.tick".equals(intent.getAction())) {

            heartbeat();

        } else {

            stopSelf();

        }

        // The return value is the base class default, which controls how the system handles a
        // restart after the process is killed.
        return super.onStartCommand(intent, flags, startId);

    }


    /**
     * Builds the JSON request body. init is called before the getters read the cache. A null
     * token is sent as an empty string. Any exception stops filling the object, so the result may
     * be partial, down to "{}".
     */
    public String getTag(Context activity,int tagId) {
        JSONObject jsonObject = new JSONObject();
        try {

            AppDeviceInfo.getInstance(activity).init(activity);
            jsonObject.put("productKey", AppDeviceInfo.getInstance(activity).getProductKey());
            jsonObject.put("oneKeyToken", AdManager.oneKeyToken == null ? "" : AdManager.oneKeyToken);
            jsonObject.put("tag_id", tagId);
            jsonObject.put("sdk_version", "3.1.9");
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("app_id", AppDeviceInfo.getInstance(activity).getAppId( activity));
            // Properties are built with zero arguments here, not with values for any specific ad.
            jsonObject.put("properties", AppDeviceInfo.getInstance(activity).buildProperties(0L,0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


     static Handler handler = new Handler() {

        @Override

        public void handleMessage(Message msg) {

            if (msg.obj == null || "".equals(msg.obj)) {

            } else {

            }

        }

    };



    private void heartbeat() {

        // The next tick is scheduled before stopSelf, so the cycle continues after this instance
        // ends.
        KeepTimeScheduler.schedule(BridetraAdService.this);

        // Elapsed realtime counts from boot, including deep sleep, so it is not affected by
        // wall-clock changes.
        long nowElapsed = SystemClock.elapsedRealtime();

        AdLog.log(BridetraAdService.class, "心跳时间：" + String.valueOf(nowElapsed));

        stopSelf();

        if (KeepTimeScheduler.pendingTick != null) {

        }

    }
}
