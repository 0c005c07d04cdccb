/*
 * Drives the SDK through its refusal and error paths against the local ad server that SdkHarness
 * starts. Each test edits the served JSON, runs init and an ad call, then waits for a recorded
 * callback line such as "block onFailed 10005". Any change to served must be written out by
 * serve() or answer() before the request that should see it. A few tests call IntentUtils,
 * ApkEntityParser and the per-DSP managers directly instead of going through the SDK.
 */
package com.bridetra.alone.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.AdRetryListener;
import com.bridetra.alone.ssp.ad.ApkEntityParser;
import com.bridetra.alone.ssp.ad.ClickListener;
import com.bridetra.alone.ssp.ad.GdAdManager;
import com.bridetra.alone.ssp.ad.HemediaAdManager;
import com.bridetra.alone.ssp.ad.IntentUtils;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/** The rules and error paths the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends SdkHarness {

    @Test
    public void initRefusesAManifestWithAnotherVersion() throws Exception {
        // Writes a different version into the app's manifest meta-data through Robolectric's
        // package shadow. init must then throw IllegalStateException before any InitListener
        // callback, so calls stays empty.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("BRIDETRA_AD_VERSION", "3.1.8");
        try {
            init();
            fail("init ran with the wrong version");
        } catch (IllegalStateException expected) {
            assertTrue(calls.isEmpty());
        }
    }

    @Test
    public void initFailsWith11001OnAServerErrorOrAnEmptyAnswer() throws Exception {
        // A non-zero code and an answer with no code field must both produce the same single 11001
        // line, so a missing code is never taken as success.
        served.put("init", new JSONObject("{\"code\":3,\"msg\":\"bad key\"}"));
        serve();
        init();
        assertEquals(Collections.singletonList("init 11001 初始化返回信息异常"), calls);

        // Cleared because init() waits for any line starting with "init ", which would otherwise
        // match the first result at once.
        calls.clear();
        served.put("init", new JSONObject("{\"msg\":\"no code\"}"));
        serve();
        init();
        assertEquals(Collections.singletonList("init 11001 初始化返回信息异常"), calls);
    }

    @Test
    public void adsAreRefusedBeforeInit() {
        // No waitFor follows these calls, so both failures must already be recorded when the calls
        // return. An adRequests() of 0 shows that neither call reached the server.
        sdk.showBlockView(activity, entity(1003), timeOut("block"));
        sdk.cacheVideo(activity, entity(1006), callBack("reward"));
        assertTrue(calls.contains("block onFailed 11003"));
        // The two spaces match a failure text with an empty part before it, unlike the "code:7"
        // form reported after a server error further down.
        assertTrue(calls.contains("reward onFailMsg  数据为空"));
        assertEquals(0, adRequests());
    }

    @Test
    public void serverErrorCodesAndMissingDataReachTheListener() throws Exception {
        init();
        // A non-zero server code goes to onFailed unchanged, code 0 without data becomes 10003,
        // and on the reward path the server code is written into the onFailMsg text instead.
        answer(1003, "{\"code\":5001,\"msg\":\"\"}");
        sdk.showBlockView(activity, entity(1003), timeOut("block"));
        waitFor("block onFailed 5001");

        answer(1002, "{\"code\":0,\"msg\":\"\"}");
        sdk.showSplashScreenView(activity, entity(1002), bannerContainer, timeOut("splash"));
        waitFor("splash onFailed 10003");

        answer(1006, "{\"code\":7,\"msg\":\"\"}");
        sdk.cacheVideo(activity, entity(1006), callBack("reward"));
        assertEquals("reward onFailMsg code:7 数据为空", waitFor("reward"));
    }

    @Test
    public void adRequestsCarryTheProductKeyAndTheEntitysClickValue() throws Exception {
        init();
        ViewEntity entity = entity(1003);
        entity.setAdDataClick(3);
        sdk.showBlockView(activity, entity, timeOut("block"));
        // The "block on" prefix accepts both onSuccess and onFailed, because only the body of the
        // first recorded request is checked here.
        waitFor("block on");
        JSONObject request = server.adRequests.get(0);
        assertEquals("example-product-1", request.getString("productKey"));
        assertEquals(3, request.getJSONObject("adTypeInfo").getInt("adDataClick"));
    }

    @Test
    public void confirmDialogCallsOneListenerMethodPerButton() {
        ClickListener listener = new ClickListener() {
            @Override
            public void doPositiveClick(Activity activity, boolean cancelable) {
                calls.add("ok");
            }

            @Override
            public void doNegativeClick() {
                calls.add("cancel");
            }
        };
        // ShadowDialog.getLatestDialog returns the newest dialog, so each click lands on the
        // dialog just opened. settle() then runs any posted work, and the list must show one call
        // per button, in click order.
        IntentUtils.showConfirmDialog(activity, listener, "?", true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        IntentUtils.showConfirmDialog(activity, listener, "?", true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(Arrays.asList("ok", "cancel"), calls);
    }

    @Test
    public void unsupportedDspAnswers10005() throws Exception {
        init();
        // An unrecognised dsp value gives 10005 on the block path. On the reward path the hemedia
        // dsp is refused with a text message rather than a code.
        answer(1003, "{\"code\":0,\"data\":{\"dsp\":\"yezi\",\"btype\":1}}");
        sdk.showBlockView(activity, entity(1003), timeOut("block"));
        waitFor("block onFailed 10005");

        answer(1006, "{\"code\":0,\"data\":{\"dsp\":\"hemedia\",\"btype\":6}}");
        sdk.cacheVideo(activity, entity(1006), callBack("reward"));
        waitFor("reward onFailMsg 渠道限制");
    }

    @Test
    public void aFailingDspIsRetriedOnceThenReported() throws Exception {
        init();
        answer(1003, "{\"code\":0,\"data\":{\"dsp\":\"tt\",\"dspKey\":\"tt-app-1\",\"dspId\":\"0\",\"btype\":1}}");
        // The tt load fails and is retried once, so the server sees two ad requests. settle()
        // after the first 10004 leaves time for a further retry or a duplicate callback to show up
        // before the counts are checked.
        sdk.showBlockView(activity, entity(1003), timeOut("block"));
        waitFor("block onFailed 10004");
        settle();
        assertEquals(2, adRequests());
        assertEquals(1, Collections.frequency(calls, "block onFailed 10004"));
    }

    @Test
    public void malformedAnswersAreRefusedByTheParser() throws Exception {
        // parseResponse returns null both for text that is not JSON and for JSON without a code
        // field. Through the block path, that same missing code surfaces as 11000.
        assertNull(ApkEntityParser.parseResponse("<html>busy</html>"));
        assertNull(ApkEntityParser.parseResponse("{\"msg\":\"no code\"}"));
        init();
        answer(1003, "{\"msg\":\"no code\"}");
        sdk.showBlockView(activity, entity(1003), timeOut("block"));
        waitFor("block onFailed 11000");
    }

    @Test
    public void textBannerShowsItsTextAndTracksItsClick() throws Exception {
        // Switches the first served type to btype 3 with a des text. The popup must show that
        // text, and clicking view 10284 must report onClick 2 and hit the banner click path on the
        // server.
        served.getJSONObject("types").getJSONObject("0").getJSONObject("data")
                .put("btype", 3).put("clickThrut", 0).put("des", "Text banner");
        serve();
        init();
        sdk.showBannerView(activity, entity(1001), bannerContainer, timeOut("banner"));
        waitFor("banner onSuccess");
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        assertTrue(hasText(content, "Text banner"));
        content.findViewById(10284).performClick();
        waitFor("banner onClick 2");
        waitForHit("/track/banner-click");
    }

    @Test
    public void ownVideoComesFromTheCacheOnceLoaded() {
        init();
        // playVideo before any load must fail. After one successful load of seat 1008, a second
        // load must not add an ad request, because it is answered from the cache.
        AdManager.getInstance().playVideo(activity, callBack("early"));
        assertEquals("early onFailMsg 视频准备异常", waitFor("early"));

        AdManager.getInstance().loadVideo(activity, 1008, ViewEntity.PORTRAIT, callBack("own"));
        waitFor("own onReady");
        int requests = adRequests();
        AdManager.getInstance().loadVideo(activity, 1008, ViewEntity.PORTRAIT, callBack("again"));
        waitFor("again onReady");
        assertEquals(requests, adRequests());
    }

    @Test
    public void ownVideoWhosePictureFailsIsNotReady() throws Exception {
        // A resUrl pointing at an image the server does not have makes the load end in onFailMsg
        // rather than onReady.
        served.getJSONObject("seats").getJSONObject("1008").getJSONObject("data").put("resUrl", "{server}/media/missing.png");
        serve();
        init();
        AdManager.getInstance().loadVideo(activity, 1008, ViewEntity.PORTRAIT, callBack("own"));
        assertEquals("own onFailMsg 视频准备异常", waitFor("own"));
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals text.
     * contentEquals compares the CharSequence directly, so styled text matches too.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aRetriedRewardVideoHearsTheRetryNotTheFirstTimeout() throws Exception {
        init();
        // For both guangd and tt, the first attempt fails on an empty id and is retried. The line
        // that reaches the listener must be the retry's own message, which differs per DSP, and
        // not a timeout left over from the first attempt.
        answer(1006, "{\"code\":0,\"data\":{\"dsp\":\"guangd\",\"dspKey\":\"gd-app-1\",\"dspId\":\"0\",\"btype\":6}}");
        assertEquals("reward onFailMsg 1app id or slot id is empty", rewardPastTheFirstLoadLimit());
        answer(1006, "{\"code\":0,\"data\":{\"dsp\":\"tt\",\"dspKey\":\"tt-app-1\",\"dspId\":\"0\",\"btype\":6}}");
        assertEquals("reward onFailMsg -1app id or code id is empty", rewardPastTheFirstLoadLimit());
    }

    /** The first attempt fails and its retry is on its way when the first load limit passes. */
    private String rewardPastTheFirstLoadLimit() throws Exception {
        calls.clear();
        CallBackListener reward = callBack("reward");
        sdk.cacheVideo(activity, entity(1006), reward);
        // Polls up to 1500 rounds of 10 ms (about 15 s) until the listener's hadRetry flag is set,
        // running posted work each round. The looper clock is then moved on six seconds so that
        // any timer from the first attempt fires before the result is read.
        for (int i = 0; i < 1500 && !reward.hadRetry; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return waitFor("reward");
    }

    @Test
    public void aHemediaRewardVideoFailureReachesItsListenerOrRetriesOnHemedia() throws Exception {
        // With hc_app_key set to "0", the hemedia load fails with "app key is empty". With a null
        // retry listener, the failure reaches the callback. With a retry listener, onRetry
        // receives "hemedia" instead.
        served.getJSONObject("init").getJSONObject("config").put("hc_app_key", "0");
        serve();
        init();
        HemediaAdManager.getInstance().loadRewardVideo(activity, entity(1006), callBack("reward"), null, 0);
        assertEquals("reward onFailMsg app key is empty", waitFor("reward"));
        HemediaAdManager.getInstance().loadRewardVideo(activity, entity(1006), callBack("again"), new AdRetryListener() {
            @Override
            public void onRetry(String lastTryDsp) {
                calls.add("retry " + lastTryDsp);
            }
        }, 0);
        assertEquals("retry hemedia", waitFor("retry"));
    }

    @Test
    public void skippingTheBridetraSplashEndsItsCountdown() throws Exception {
        init();
        // After the bridetra splash succeeds, clicking view 10281 and then advancing seven seconds
        // must leave exactly one "onClick 1". The countdown must not report again after the skip.
        answer(1002, "{\"code\":0,\"data\":{\"dsp\":\"bridetra\",\"dspKey\":\"gd-app-2\",\"dspId\":\"gd-splash-2\",\"btype\":1}}");
        sdk.showSplashScreenView(activity, entity(1002), new FrameLayout(activity), timeOut("splash"));
        waitFor("splash onSuccess");
        activity.findViewById(10281).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, Collections.frequency(calls, "splash onClick 1"));
    }

    @Test
    public void destroyingTheActivityReleasesTheGuangdInterstitial() throws Exception {
        init();
        answer(1003, "{\"code\":0,\"data\":{\"dsp\":\"guangd\",\"dspKey\":\"gd-app-1\",\"dspId\":\"gd-block-1\",\"btype\":1}}");
        sdk.showBlockView(activity, entity(1003), timeOut("block"));
        waitFor("block onSuccess");
        // onActivityDestroyed must drop the interstitial controller kept for that activity, so
        // getController returns null.
        AdManager.getInstance().onActivityDestroyed(activity);
        assertNull(GdAdManager.InterstitialController.getController(activity));
    }
}
