/*
 * Sets up each SDK test. It clears the SDK singletons, copies stubs/server/ads.json to a temp
 * file, and starts a local ad server on a free port that reads that file. It then points the SDK's
 * base and log URLs at the server in debug mode and builds an activity with a banner container.
 * The listener factories turn every SDK callback into a text line in calls. waitFor, settle and
 * waitForHit poll that list, or the server's hits, while idling the main looper.
 */
package com.bridetra.alone.ssp;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bridetra.alone.ssp.ad.AppDeviceInfo;
import com.bridetra.alone.ssp.ad.AdConfig;
import com.bridetra.alone.ssp.ad.AdDispatcher;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.GdAdManager;
import com.bridetra.alone.ssp.ad.HemediaAdManager;
import com.bridetra.alone.ssp.ad.TtAdLoader;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.qq.e.ads.nativ.NativeAD;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInAdServer;

/**
 * Starts the stand-in ad server on a free port with a copy of stubs/server/ads.json, points the
 * SDK at it the way a host does in debug mode, and records every SDK callback as a line.
 */
public abstract class SdkHarness {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final BrideTraAdSDK sdk = BrideTraAdSDK.getInstance();
    /**
     * Synchronized because network threads and the main looper add lines while waitFor reads them.
     * Iterating still needs the explicit lock that waitFor holds.
     */
    protected final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    protected StandInAdServer server;
    protected JSONObject served;
    protected Activity activity;
    protected FrameLayout bannerContainer;
    private File json;

    @Before
    public void startServer() throws Exception {
        // Runs before anything touches the SDK, so no instance or banner flag from the previous
        // test is carried over.
        resetSingletons();
        json = File.createTempFile("ads", ".json");
        served = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/ads.json").toPath()), "UTF-8"));
        serve();
        // Port 0 picks a free port. The URLs below come from the started server, so start() has to
        // run first.
        server = new StandInAdServer(json, 0);
        server.start();
        // Gives the NativeAD class an image URL on the same server.
        System.setProperty(NativeAD.IMAGE_URL_PROPERTY, server.root() + "/media/ad.png");
        sdk.setDebug(true);
        // The base URL and log URL are in place before initApplication, so everything the SDK
        // sends goes to the local server.
        AdConfig.applyBaseUrl(app, server.baseUrl(), "");
        sdk.setOnline(false, app);
        AdConfig.logUrl = server.logUrl();
        sdk.initApplication(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        bannerContainer = new FrameLayout(activity);
        root.addView(bannerContainer);
        activity.setContentView(root);
    }

    @After
    public void stopServer() {
        // Removes any banner the test left before the server is stopped.
        sdk.hideBannerView(activity, bannerContainer);
        server.stop();
        json.delete();
    }

    /** Writes {@link #served} back: the server reads the file on every request. */
    protected void serve() throws Exception {
        Files.write(json.toPath(), served.toString().getBytes("UTF-8"));
    }

    /** Replaces the answer of a seat. */
    protected void answer(int seatId, String answer) throws Exception {
        // Seat ids are stored as string keys under "seats".
        served.getJSONObject("seats").put(String.valueOf(seatId), new JSONObject(answer));
        serve();
    }

    protected void init() {
        sdk.init(activity, new InitListener() {
            @Override
            public void onBack(int stat, String msg) {
                calls.add("init " + stat + " " + msg);
            }
        });
        // Accepts any init line, success or failure. waitFor fails the test if none arrives within
        // 15 s.
        waitFor("init ");
    }

    /** Runs the main looper while the network threads work, until a call starting with prefix came. */
    protected String waitFor(String prefix) {
        // Scans every recorded line, not only the newest, so an earlier matching line also counts.
        // Tests clear calls where that would mislead. After 15 seconds it throws an AssertionError
        // that lists all recorded lines.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (calls) {
                for (String call : calls) {
                    if (call.startsWith(prefix)) {
                        return call;
                    }
                }
            }
            sleep(10);
        }
        throw new AssertionError("no call " + prefix + " in " + calls);
    }

    /** Lets the looper and network run a while, for paths that must not call back. */
    protected void settle() {
        // About one second in total: fifty rounds of idling the main looper and sleeping 20 ms.
        // This lets late or duplicate callbacks appear before a test checks the counts.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
    }

    protected void waitForHit(String path) {
        long end = System.currentTimeMillis() + 15000;
        while (!hit(path)) {
            // Fails once 15 seconds pass without the server recording the path.
            assertTrue("no hit " + path + " in " + server.hits, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            sleep(10);
        }
    }

    protected boolean hit(String path) {
        // Reads hits under that list's own lock, matching how the other helpers read shared lists.
        synchronized (server.hits) {
            return server.hits.contains(path);
        }
    }

    protected int adRequests() {
        // Tests compare this count before and after a call to tell a cached or refused load from
        // one that reached the network.
        return server.adRequests.size();
    }

    protected static ViewEntity entity(int seatId) {
        ViewEntity entity = new ViewEntity();
        entity.setSeatId(seatId);
        entity.setDirection(ViewEntity.PORTRAIT);
        return entity;
    }

    protected TimeOutListener timeOut(final String name) {
        return new TimeOutListener() {
            @Override
            public void onSuccess(String seatId) {
                calls.add(name + " onSuccess");
            }

            @Override
            public void onFailed(int code) {
                calls.add(name + " onFailed " + code);
            }

            @Override
            public void onClick(int adDataType) {
                calls.add(name + " onClick " + adDataType);
            }
        };
    }

    protected CallBackListener callBack(final String name) {
        return new CallBackListener() {
            @Override
            public void onClick(int code) {
                calls.add(name + " onClick " + code);
            }

            @Override
            public void onReady() {
                calls.add(name + " onReady");
            }

            @Override
            public void onComplete() {
                calls.add(name + " onComplete");
            }

            @Override
            public void onFailMsg(String msg) {
                calls.add(name + " onFailMsg " + msg);
            }
        };
    }

    /** The SDK's singletons outlive a test in Robolectric's class loader: each test starts afresh. */
    private static void resetSingletons() throws Exception {
        // For each listed class, clears every static, non-final field whose type is the class
        // itself, so the next getInstance builds a fresh object. bannerShowing is a boolean flag,
        // not such a field, so it is reset separately.
        for (Class<?> type : new Class<?>[]{AdManager.class, AppDeviceInfo.class, AdDispatcher.class, GdAdManager.class,
                TtAdLoader.class, HemediaAdManager.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        Field showing = AdManager.class.getDeclaredField("bannerShowing");
        showing.setAccessible(true);
        showing.set(null, false);
    }

    /**
     * Turns the interrupt into an unchecked exception so the polling loops need no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
