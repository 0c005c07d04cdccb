/*
 * Runs each public job of the SDK end to end under Robolectric. A test calls init() or shows an ad
 * through sdk or AdManager, waits for a callback string to appear in calls or for a request path
 * to reach server, and then checks the visible result: a popup, dialog, container child, alarm or
 * started activity. The shared fields and helpers (sdk, server, activity, app, calls,
 * bannerContainer, entity, timeOut, callBack, waitFor) come from the parent class SdkHarness.
 * Tests that ask the server for an ad start with init().
 */
package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.bridetra.alone.ssp.activtiy.PlayActivity;
import com.bridetra.alone.ssp.ad.AppDeviceInfo;
import com.bridetra.alone.ssp.ad.AdConfig;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.AdOverlayView;
import com.bridetra.alone.ssp.ad.AdPrefs;
import com.bridetra.alone.ssp.ad.BannerAdView;
import com.bridetra.alone.ssp.ad.BlockAdView;
import com.bridetra.alone.ssp.ad.FullScreenAdView;
import com.bridetra.alone.ssp.ad.NativeAdLoader;
import com.bridetra.alone.ssp.ad.VideoAdBase;
import com.bridetra.alone.ssp.ad.ViewAdBase;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.qq.e.ads.nativ.NativeADDataRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** One short test a job, each through BrideTraAdSDK (AdManager for the own video) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends SdkHarness {

    @Test
    public void configureReachesTheServerAndTheAppInfo() throws Exception {
        // AppDeviceInfo reads AdConfig.channel on every getAppInfo call, so the channel set here
        // must show up in the app info checked below.
        sdk.setChannel("channel-7");
        // This pins the reported SDK version, so changing the version means changing this literal
        // too.
        assertEquals("3.1.9", sdk.getSDKVersion());
        assertTrue(AdConfig.isDebug);
        assertEquals(server.baseUrl() + "/ad", AdConfig.adUrl);
        assertEquals("channel-7", AppDeviceInfo.getInstance(activity).getAppInfo().getString("channel"));
    }

    @Test
    public void initSavesTheConfigAndAnswersSuccess() {
        init();
        // A successful init must do three things: record the "init 0 成功" callback, reach
        // /adx/init, and store the DSP keys in AdPrefs. The keys are read back here both by their
        // raw preference name and through a typed getter.
        assertTrue(calls.contains("init 0 成功"));
        assertTrue(hit("/adx/init"));
        assertEquals("gd-app-1", AdPrefs.getPref(activity, "gd_app_key"));
        assertEquals("hc-app-1", AdPrefs.getHcAppKey(activity));
    }

    @Test
    public void heartbeatAlarmStartsTheServiceWhichSchedulesTheNextTick() {
        init();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The difference equals the first keep time only because the clock does not move between
        // scheduling and this check.
        assertEquals(30000, first.getTriggerAtMs() - SystemClock.elapsedRealtime());
        // The PendingIntent's saved intent shows what the alarm would start: the tick action sent
        // to BridetraAdService.
        Intent tick = shadowOf(first.operation).getSavedIntent();
        assertEquals("com.bridetra.alone.ssp.BridetraAdService.tick", tick.getAction());
        assertEquals(BridetraAdService.class.getName(), tick.getComponent().getClassName());

        // Handling the tick reschedules from the next stored keep time. Index 0 gave the 30000 ms
        // alarm and stored index 1, so this tick uses the 300000 ms entry.
        Robolectric.buildService(BridetraAdService.class, tick).create().startCommand(0, 1);
        assertEquals(300000, alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime());
    }

    @Test
    public void bridetraBannerShowsItsCreativeTracksAndHides() {
        init();
        ViewEntity entity = entity(1001);
        // Sets a banner position before showing; the test only checks that showing still works
        // with it.
        entity.setPostion(2);
        sdk.showBannerView(activity, entity, bannerContainer, timeOut("banner"));
        waitFor("banner onSuccess");
        // Waiting for the impression tracking request proves the banner's impression was reported,
        // not just that it was displayed.
        waitForHit("/track/banner-imp");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // 10282 is the picture's id, which AdViewHelper also uses as the anchor for the close
        // button and the title.
        assertNotNull(popup.getContentView().findViewById(10282));
        assertTrue(sdk.isBannerShow(activity));

        // hideBannerView returns true when it had a banner to hide, and afterwards both the popup
        // and isBannerShow must report it as gone.
        assertTrue(sdk.hideBannerView(activity, bannerContainer));
        assertFalse(popup.isShowing());
        assertFalse(sdk.isBannerShow(activity));
    }

    @Test
    public void aShowingBannerTakesAnHtmlAdInPlace() {
        init();
        sdk.showBannerView(activity, entity(1001), bannerContainer, timeOut("banner"));
        waitFor("banner onSuccess");
        ViewData html = new ViewData();
        // Type 5 with htmlCode set is an HTML ad, passed in directly rather than loaded from the
        // server.
        html.setBtype(5);
        html.setHtmlCode("<p>Ad</p>");
        // The final true argument lets the HTML ad replace the banner that is already showing; the
        // popup it returns must be visible.
        assertTrue(BannerAdView.showBanner(activity, entity(1001), html, timeOut("html"), true).isShowing());
        // waitFor returns the html callback that was recorded, and it must be onSuccess rather
        // than a failure.
        assertEquals("html onSuccess", waitFor("html"));
    }

    @Test
    public void splashFillsTheContainer() {
        init();
        // Adding the new container next to bannerContainer puts it in the activity's view tree
        // before the splash is placed in it.
        FrameLayout container = new FrameLayout(activity);
        ((ViewGroup) bannerContainer.getParent()).addView(container);
        sdk.showSplashScreenView(activity, entity(1002), container, timeOut("splash"));
        waitFor("splash onSuccess");
        // On success the splash must add exactly one child to the container.
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void bridetraSplashDrawsItsOwnLayerWithThePicture() throws Exception {
        init();
        // This overrides the server's answer for ad 1002 with raw JSON in the format parseResponse
        // reads: a bridetra DSP with type 1.
        answer(1002, "{\"code\":0,\"msg\":\"\",\"data\":{\"dsp\":\"bridetra\",\"dspKey\":\"gd-app-2\",\"dspId\":\"gd-splash-2\",\"btype\":1}}");
        sdk.showSplashScreenView(activity, entity(1002), new FrameLayout(activity), timeOut("splash"));
        waitFor("splash onSuccess");
        // 10281 is the close id, which on this screen is a text view labelled 跳过.
        assertEquals("跳过", ((TextView) activity.findViewById(10281)).getText().toString());
        ImageView image = activity.findViewById(NativeAdLoader.IMAGE_VIEW_ID);
        waitForHit("/media/ad.png");
        // The picture appears only after its download and later main-thread work, so the test
        // settles at most 15 rounds before asserting.
        for (int i = 0; i < 15 && image.getDrawable() == null; i++) {
            settle();
        }
        assertNotNull(image.getDrawable());
    }

    @Test
    public void aFullScreenAdSkippedBeforeItsCountdownEndsClosesOnce() {
        ViewData data = new ViewData();
        data.setBtype(1);
        data.setResUrl(server.root() + "/media/ad.png");
        // showTime 3 starts a 3-second countdown. The close button is clicked before that
        // countdown ends.
        data.setShowTime(3);
        data.setClose(2);
        FullScreenAdView.showFullScreenView(activity, entity(1002), data, timeOut("full"));
        waitFor("full onSuccess");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(10281).performClick();
        // Advancing 6 seconds runs past the countdown, so a close triggered by the countdown would
        // record a second "full onClick 1" and fail the frequency check.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(1, Collections.frequency(calls, "full onClick 1"));
    }

    @Test
    public void interstitialShowsADialog() {
        init();
        sdk.showBlockView(activity, entity(1003), timeOut("block"));
        waitFor("block onSuccess");
        // The interstitial is expected to appear as a Dialog, not as a PopupWindow.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBlockAdWithoutACreativeIsNotShown() {
        // A ViewData with no creative must make showBlockView return null and report only onFailed
        // 10006, without opening any popup.
        assertNull(BlockAdView.showBlockView(activity, entity(1003), new ViewData(), timeOut("block")));
        assertEquals(Collections.singletonList("block onFailed 10006"), calls);
        assertNull(shadowOf(app).getLatestPopupWindow());
    }

    @Test
    public void nativeAdGoesIntoTheInfoContainer() {
        init();
        NativeADInfo info = new NativeADInfo();
        info.container = new FrameLayout(activity);
        sdk.showNativeView(activity, entity(1004), info, timeOut("native"));
        waitFor("native onSuccess");
        // The native ad must be put, as a single child, into the container passed in through
        // NativeADInfo.
        assertEquals(1, info.container.getChildCount());
    }

    @Test
    public void customAdIsHandedToTheApp() {
        init();
        sdk.showCustomADView(activity, entity(1005), new com.bridetra.alone.ssp.listener.TimeOutListener() {
            @Override
            public void onCustomAdLoaded(NativeADDataRef ad) {
                // The ad pattern type is recorded so the test can check below that the app
                // received type 1.
                calls.add("custom loaded " + ad.getAdPatternType());
            }

            @Override
            public void onSuccess(String seatId) {
                calls.add("custom onSuccess");
            }

            @Override
            public void onFailed(int code) {
                calls.add("custom onFailed " + code);
            }

            @Override
            public void onClick(int adDataType) {
            }
        });
        waitFor("custom onSuccess");
        assertTrue(calls.contains("custom loaded 1"));
    }

    @Test
    public void rewardVideoCachesThenPlays() {
        init();
        // Caching must finish with onReady before the show call; after that the wait order expects
        // completion and then a click of type 1.
        sdk.cacheVideo(activity, entity(1006), callBack("reward"));
        waitFor("reward onReady");
        sdk.showVideoImmediate(activity, entity(1006));
        waitFor("reward onComplete");
        waitFor("reward onClick 1");
    }

    @Test
    public void fullScreenVideoCachesThenPlays() {
        init();
        // This follows the same cache-then-show order as the reward test, using the full-screen
        // video calls.
        sdk.cacheFullScreenBlockVideo(activity, entity(1007), callBack("full"));
        waitFor("full onReady");
        sdk.showFullScreenVideoImmediate(activity, entity(1007));
        waitFor("full onComplete");
        waitFor("full onClick 1");
    }

    @Test
    public void ownVideoIsCachedThenPlayedByPlayActivity() {
        init();
        AdManager.getInstance().loadVideo(activity, 1008, ViewEntity.PORTRAIT, callBack("own"));
        waitFor("own onReady");
        // The test also waits for the mp4 request, not only onReady, before it asks AdManager to
        // play.
        waitForHit("/media/ad.mp4");

        AdManager.getInstance().playVideo(activity, callBack("own"));
        // playVideo starts PlayActivity, and the intent it starts is then used to build the
        // activity for real.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), started.getComponent().getClassName());
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, started).setup().get();
        // The VideoView is found by type in the decor view, and it must be playing a source that
        // ends in ad.mp4.
        ShadowVideoView video = shadowOf(find(play.getWindow().getDecorView(), VideoView.class));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(video.getVideoURIString().endsWith("ad.mp4"));
    }

    @Test
    public void pausingOrDestroyingTheActivityDismissesTheBannerAndItShowsAgainOnResume() {
        init();
        sdk.showBannerView(activity, entity(1001), bannerContainer, timeOut("banner"));
        waitFor("banner onSuccess");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Pausing the activity must dismiss the showing banner popup.
        AdManager.getInstance().onActivityPaused(activity);
        assertFalse(popup.isShowing());

        // Showing again after the pause must produce a new popup that is visible.
        sdk.showBannerView(activity, entity(1001), bannerContainer, timeOut("resumed"));
        waitFor("resumed onSuccess");
        popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Destroying the activity must dismiss the popup that is showing.
        AdManager.getInstance().onActivityDestroyed(activity);
        assertFalse(popup.isShowing());
    }

    @Test
    public void adViewsWithoutAWindowAreSkippedWhenAllAreDismissedAndShareATimer() {
        // The second constructor argument is null, and none of these views is ever shown in a
        // window.
        ViewAdBase page = new ViewAdBase(activity, null, new ViewData(), entity(1001), timeOut("page"));
        VideoAdBase video = new VideoAdBase(activity, null, new VideoData(), callBack("video"));
        AdOverlayView overlay = new AdOverlayView(activity, null, new ViewData(), entity(1001), timeOut("overlay"));
        // The Timer thread count is taken after the first instances exist, so two more instances
        // must not start any new timer thread.
        int timers = timerThreads();
        new ViewAdBase(activity, null, new ViewData(), entity(1001), timeOut("page"));
        new VideoAdBase(activity, null, new VideoData(), callBack("video"));
        assertTrue(timerThreads() <= timers);
        // Calling dismissAll on views that were never in a popup must return without throwing.
        page.dismissAll();
        video.dismissAll();
        overlay.dismissAllPopups();
    }

    /**
     * Counts the live threads whose names start with "Timer-", the default name prefix of
     * java.util.Timer.
     */
    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    /**
     * A depth-first search in child order. The view itself is checked first, and the result is
     * null when nothing of the type is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
