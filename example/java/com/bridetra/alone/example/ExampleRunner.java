/*
 * Drives the example app under Robolectric as a scripted session: it starts the local ad server
 * from a JSON file, launches MainActivity pointed at it, then performs each comma-separated step
 * from the "steps" property and prints what changed. After the start and after every step, settle
 * idles the main looper and calls host. host acts as the device would: it takes in started
 * activities and services, pops finished activities and plays videos. settle stops once neither
 * host nor the server has seen activity for half a second. The activities list is the back stack
 * that all of these share, and logShown and toastsShown make print show only what is new.
 */
package com.bridetra.alone.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.qq.e.ads.nativ.NativeAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInAdServer;

/**
 * Runs the example app under Robolectric against the stand-in ad server:
 * mvn -q test -Dtest=ExampleRunner -Dsurefire.failIfNoSpecifiedTests=false -Dserver.json=stubs/server/ads.json -Dsteps="Show banner,..."
 * A step is a view on screen named by its text or id (tapped), or one of the host's parts:
 * "Alarm" (the next scheduled alarm comes due) and "Finish" (the top activity is finished).
 * After each step the looper and the network settle, then the new log lines, the windows on
 * screen with their views, and the last activity started are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {

    /** The stand-in video runs this long: the device would play it through by itself. */
    private static final int VIDEO_MS = 20000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Back stack of activity controllers with the top one last; top() and the resume step in host
     * rely on that order.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
    /**
     * Videos already played to completion, so later settle passes do not replay the same view.
     */
    private final List<VideoView> played = new ArrayList<VideoView>();
    private StandInAdServer server;
    private MainActivity main;
    /**
     * The most recent intent taken from the started-activity queue, whatever its target, shown at
     * the end of every print.
     */
    private Intent lastStarted;
    /**
     * Length of log text already printed; print writes only what lies past it.
     */
    private int logShown;
    private int toastsShown;

    @Test
    public void run() throws Exception {
        server = new StandInAdServer(new File(property("server.json", "stubs/server/ads.json")), 0);
        server.start();
        System.setProperty(NativeAD.IMAGE_URL_PROPERTY, server.root() + "/media/ad.png");
        try {
            Intent start = new Intent(app, MainActivity.class).putExtra("baseUrl", server.baseUrl());
            activities.add(Robolectric.buildActivity(MainActivity.class, start).setup());
            // Kept apart from the stack because print reads this activity's log even while others
            // sit above it.
            main = (MainActivity) top();
            settle();
            print("start");
            // A missing or empty property splits into one empty string, which the length check
            // skips; "Show banner, Alarm" yields the steps "Show banner" and "Alarm".
            for (String step : property("steps", "").split(",")) {
                if (step.trim().length() > 0) {
                    perform(step.trim());
                    settle();
                    print(step.trim());
                }
            }
        } finally {
            // Runs even when a step throws, so the server is stopped on every exit.
            server.stop();
        }
    }

    private static String property(String name, String fallback) {
        String value = System.getProperty(name);
        // A value still starting with "${" counts as unset and falls back to the default.
        return value == null || value.startsWith("${") ? fallback : value;
    }

    private void perform(String step) throws Exception {
        // Finish only marks the top activity finishing; host, during the following settle,
        // destroys it and resumes the one beneath.
        if (step.equalsIgnoreCase("Finish")) {
            if (!activities.isEmpty()) {
                top().finish();
            }
            return;
        }
        if (step.equalsIgnoreCase("Alarm")) {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            // Only the earliest scheduled alarm fires, one per Alarm step.
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            if (next == null) {
                System.out.println("(no alarm is scheduled)");
            } else {
                alarms.fireAlarm(next);
            }
            return;
        }
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are searched from the last added back, so a dialog or popup over an activity is
        // matched before the activity's own views.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), step);
            if (view != null) {
                // a tap lands on the nearest clickable view holding it
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                // With no clickable ancestor the walk ends at the window's root view, and the
                // click goes there.
                view.performClick();
                return;
            }
        }
        // An unmatched step is reported and the run goes on with the next one.
        System.out.println("(no view named \"" + step + "\" on screen)");
    }

    private View find(View view, String name) {
        // A view not shown, by its own visibility or an ancestor's, hides its whole subtree from
        // matching.
        if (!view.isShown()) {
            return null;
        }
        // Matching is exact and case-sensitive, on the id name or the trimmed text; buttons are
        // TextViews, so a label like "Show banner" matches.
        if (name.equals(idName(view)) || (view instanceof TextView && name.equals(((TextView) view).getText().toString().trim()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched last to first, so the later-added, drawn-on-top match wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until it and the network have been quiet for a while. */
    private void settle() throws Exception {
        // The loop ends after 500 ms with host idle and the hit count unchanged, or after 20 s in
        // all; a request arriving 300 ms in resets quietSince, so the loop runs to at least 800
        // ms.
        int hits = server.hits.size();
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idle();
            if (host() || server.hits.size() != hits) {
                hits = server.hits.size();
                quietSince = System.currentTimeMillis();
            }
            // The sleep gives background threads time to post work before the next idle.
            Thread.sleep(20);
        }
    }

    /** What a device does by itself: starts the activities and services asked for, plays videos, finishes activities. */
    @SuppressWarnings("unchecked")
    private boolean host() throws Exception {
        boolean acted = false;
        Intent intent;
        // Only an intent naming an Activity class pauses the current top and pushes a newly set-up
        // controller, but every drained intent counts as action.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            lastStarted = intent;
            Class<?> target = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            if (target != null && Activity.class.isAssignableFrom(target)) {
                activities.get(activities.size() - 1).pause();
                activities.add(Robolectric.buildActivity((Class<Activity>) target, intent).setup());
            }
            acted = true;
        }
        // A service with a component is created and given one start command with start id 1, and
        // is destroyed only if it stopped itself.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("(service started: " + intent + ")");
            if (intent.getComponent() != null) {
                Class<?> target = Class.forName(intent.getComponent().getClassName());
                ServiceController<Service> service = Robolectric.buildService((Class<Service>) target, intent).create().startCommand(0, 1);
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    service.destroy();
                }
            }
            acted = true;
        }
        // For a stack of two with the top finishing, i is 1 and the size drops to 1, so the
        // remaining activity is resumed; a finishing activity lower down resumes nothing.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get().isFinishing()) {
                ActivityController<? extends Activity> done = activities.remove(i);
                done.pause().stop().destroy();
                if (i > 0 && i == activities.size()) {
                    activities.get(i - 1).resume();
                }
                acted = true;
            }
        }
        if (!activities.isEmpty()) {
            acted |= play(top().getWindow().getDecorView());
        }
        return acted;
    }

    /** A started VideoView is prepared, plays for VIDEO_MS a second at a time, and completes. */
    private boolean play(View view) throws Exception {
        // A VideoView qualifies only once started with an OnPreparedListener set; until then false
        // is returned and a later pass retries.
        if (view instanceof VideoView && !played.contains(view)) {
            VideoView video = (VideoView) view;
            ShadowVideoView shadow = shadowOf(video);
            if (shadow.getCurrentVideoState() != ShadowVideoView.START || shadow.getOnPreparedListener() == null) {
                return false;
            }
            played.add(video);
            // The media info registered under this data source gives the player a VIDEO_MS
            // duration so prepare succeeds; setDataSource must use the same string.
            DataSource source = DataSource.toDataSource("stand-in video");
            ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(VIDEO_MS, 0));
            MediaPlayer player = new MediaPlayer();
            player.setDataSource("stand-in video");
            player.prepare();
            shadow.getOnPreparedListener().onPrepared(player);
            // Twenty one-second steps, 1000 to 20000 ms, each seeking and advancing the looper
            // clock by a second.
            for (int ms = 1000; ms <= VIDEO_MS; ms += 1000) {
                video.seekTo(ms);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            if (shadow.getOnCompletionListener() != null) {
                shadow.getOnCompletionListener().onCompletion(player);
            }
            return true;
        }
        // Children are tried in order and the first video played ends the search, so one call
        // plays at most one video.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (play(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Activity top() {
        return activities.get(activities.size() - 1).get();
    }

    private void print(String step) {
        System.out.println("==== " + step);
        String log = main.logText().toString();
        // Math.min keeps substring in range; with logShown 40 and a 55-character log, the last 15
        // characters print.
        System.out.print(log.substring(Math.min(logShown, log.length())));
        logShown = log.length();
        // Only the latest toast's text prints, however many were shown since the last print.
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.isShown()) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                String title = params.getTitle().toString();
                Context owner = window.getContext();
                while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                // Activity windows are named by the title's part after the last dot, so
                // "com.x.MainActivity" prints "activity MainActivity"; TYPE_APPLICATION prints as
                // a dialog and every other type as a popup.
                System.out.println("window: " + (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                        ? "activity " + title.substring(title.lastIndexOf('.') + 1)
                        : (params.type == WindowManager.LayoutParams.TYPE_APPLICATION ? "dialog of " : "popup of ")
                        + (owner instanceof Activity ? owner.getClass().getSimpleName() : title)));
                View content = window.findViewById(android.R.id.content);
                dump(content != null ? content : window, "  ");
            }
        }
        System.out.println("last activity started: " + describe(lastStarted));
    }

    private void dump(View view, String indent) {
        // Gone views and their subtrees are left out; invisible ones are listed and marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (id != null) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            line.append(" \"").append(text.contains("\n") ? text.substring(0, text.indexOf('\n')) + " ..." : text).append('"');
        }
        if (view instanceof ImageView) {
            line.append(((ImageView) view).getDrawable() != null || view.getBackground() != null ? " (picture set)" : " (no picture)");
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    /** A view's id: its resource name where it has one, else its number. */
    private static String idName(View view) {
        int id = view.getId();
        if (id == View.NO_ID) {
            return null;
        }
        // Resource ids have a non-zero package byte in their top eight bits, while generated ids
        // are small and print as numbers; a failed lookup also falls back to the number.
        if ((id >>> 24) != 0) {
            try {
                return view.getResources().getResourceEntryName(id);
            } catch (Exception e) {
                return String.valueOf(id);
            }
        }
        return String.valueOf(id);
    }

    private static String describe(Intent intent) {
        if (intent == null) {
            return "none";
        }
        // An intent wrapping another in EXTRA_INTENT prints its own URI, then " for " and the
        // inner one, recursively.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return intent.toUri(0) + (inner != null ? " for " + describe(inner) : "");
    }
}
