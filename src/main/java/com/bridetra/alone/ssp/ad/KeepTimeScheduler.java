package com.bridetra.alone.ssp.ad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.bridetra.alone.ssp.BridetraAdService;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 心跳调度 • an alarm starts BridetraAdService with its tick action after the next keep time.
 * The keep times (ms) from init are stored in AdPrefs; each tick takes the next one, and the last
 * one repeats.
 */
public class KeepTimeScheduler {

    private static final String ACTION_TICK = "com.bridetra.alone.ssp.BridetraAdService.tick";
    private static final String KEEP_TIMES_KEY = "keep_times";
    private static final String KEEP_INDEX_KEY = "keep_times_index";

    /**
     * The pending alarm of the next tick; null until one is scheduled.
     */
    public static PendingIntent pendingTick;

    public static void schedule(Context context, ArrayList<Integer> keepTimes) {
        AdPrefs.putPref(context, KEEP_TIMES_KEY, new JSONArray(keepTimes).toString());
        AdPrefs.putPref(context, KEEP_INDEX_KEY, "0");
        schedule(context);
    }

    public static void schedule(Context context) {
        try {
            JSONArray keepTimes = new JSONArray(AdPrefs.getPref(context, KEEP_TIMES_KEY));
            if (keepTimes.length() == 0) {
                return;
            }
            int index = Math.min(Integer.parseInt(AdPrefs.getPref(context, KEEP_INDEX_KEY)), keepTimes.length() - 1);
            long delay = keepTimes.getLong(index);
            AdPrefs.putPref(context, KEEP_INDEX_KEY, String.valueOf(index + 1));
            Intent intent = new Intent(context, BridetraAdService.class).setAction(ACTION_TICK);
            pendingTick = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pendingTick);
            AdLog.debug(KeepTimeScheduler.class, "下次心跳：" + delay + "ms");
        } catch (JSONException e) {
            AdLog.warn(KeepTimeScheduler.class, "no keep times: " + e);
        }
    }
}
