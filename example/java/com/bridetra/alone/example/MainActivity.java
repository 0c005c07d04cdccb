/*
 * Builds a test screen in code and wires one button to each SDK entry point, each using a fixed
 * seat id from 1001 to 1008 with portrait direction. onCreate first builds the views, then
 * configures the SDK from the "baseUrl" extra, and calls initApplication and init before any
 * button can be tapped. Every SDK callback goes through log, which writes to Logcat and appends a
 * line to the on-screen log on the main thread, and logText hands that text to the runner. onPause
 * and onDestroy pass the lifecycle on to AdManager and release each kind of SDK ad.
 */
package com.bridetra.alone.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bridetra.alone.ssp.BrideTraAdSDK;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.ad.AdConfig;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.data.NativeADInfo;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.listener.InitListener;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.qq.e.ads.nativ.NativeADDataRef;

/**
 * The example host app: one button per call of the SDK's jobs, and every SDK callback appended
 * to the log at the bottom. The intent extra "baseUrl" (http://127.0.0.1:PORT/adx) names the
 * stand-in ad server; the seat ids are the ones stubs/server/ads.json answers for.
 */
public class MainActivity extends Activity {

    /**
     * The SDK singleton, fetched once when the activity is constructed and shared by every button.
     */
    private final BrideTraAdSDK sdk = BrideTraAdSDK.getInstance();
    private FrameLayout bannerContainer;
    private FrameLayout splashContainer;
    private FrameLayout nativeContainer;
    private FrameLayout customContainer;
    private TextView logView;
    private LinearLayout buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the first log call below, since log appends to logView.
        buildViews();

        String baseUrl = getIntent().getStringExtra("baseUrl");
        sdk.setDebug(true);
        AdConfig.applyBaseUrl(this, baseUrl, "");
        sdk.setOnline(false, this);
        // Log lines are sent to the same server as ad requests, under its "/bilog" path.
        AdConfig.logUrl = baseUrl + "/bilog";
        sdk.setChannel("example");
        // Every setter and the version log run before initApplication and init.
        log("getSDKVersion " + sdk.getSDKVersion());
        sdk.initApplication(getApplication());
        sdk.init(this, new InitListener() {
            @Override
            public void onBack(int stat, String msg) {
                log("init onBack(" + stat + ", " + msg + ")");
            }
        });

        button("Show banner", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seat 1001 is placed at the top position; its results are logged under "banner".
                ViewEntity entity = entity(1001);
                entity.setPostion(FastenEntity.POSTION_TOP);
                sdk.showBannerView(MainActivity.this, entity, bannerContainer, timeOut("banner"));
            }
        });
        button("Hide banner", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("hideBannerView " + sdk.hideBannerView(MainActivity.this, bannerContainer));
            }
        });
        button("Is banner showing", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("isBannerShow " + sdk.isBannerShow(MainActivity.this));
            }
        });
        button("Splash", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash container starts GONE and covers the whole screen, so it is shown
                // only for the splash.
                splashContainer.setVisibility(View.VISIBLE);
                sdk.showSplashScreenView(MainActivity.this, entity(1002), splashContainer, new Logged("splash") {
                    @Override
                    public void onClick(int code) {
                        // The base class logs the click first, then a close code clears and hides
                        // the container so the buttons underneath can be reached again.
                        super.onClick(code);
                        if (code == FastenEntity.VIEW_CLOSE) {
                            // the splash is over: back to the app
                            splashContainer.removeAllViews();
                            splashContainer.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        button("Interstitial", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.showBlockView(MainActivity.this, entity(1003), timeOut("interstitial"));
            }
        });
        button("Native", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeADInfo info = new NativeADInfo();
                // The SDK receives the container through the info object rather than as an
                // argument.
                info.container = nativeContainer;
                sdk.showNativeView(MainActivity.this, entity(1004), info, timeOut("native"));
            }
        });
        button("Custom", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.showCustomADView(MainActivity.this, entity(1005), new Logged("custom") {
                    @Override
                    public void onCustomAdLoaded(final NativeADDataRef ad) {
                        log("custom onCustomAdLoaded(" + ad.getImgUrl() + ")");
                        // the app draws a self-render ad itself and reports its exposure and clicks
                        TextView view = new TextView(MainActivity.this);
                        // Its text "Custom ad" is what a runner step names to tap it.
                        view.setText("Custom ad");
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ad.onClicked(v);
                            }
                        });
                        // Old views are removed first, so repeated loads keep exactly one custom
                        // view.
                        customContainer.removeAllViews();
                        customContainer.addView(view);
                        // Exposure is reported only after the view has been added to the
                        // container.
                        ad.onExposured(view);
                    }
                });
            }
        });
        button("Cache reward video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seat 1006 is cached here and shown by the next button; callbacks are given only
                // at caching.
                sdk.cacheVideo(MainActivity.this, entity(1006), callBack("reward video"));
            }
        });
        button("Show reward video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.showVideoImmediate(MainActivity.this, entity(1006));
            }
        });
        button("Cache full-screen video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.cacheFullScreenBlockVideo(MainActivity.this, entity(1007), callBack("full-screen video"));
            }
        });
        button("Show full-screen video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sdk.showFullScreenVideoImmediate(MainActivity.this, entity(1007));
            }
        });
        button("Load own video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seat 1008 goes straight through AdManager; the play button needs a load first,
                // and each call gets its own listener under the same job name.
                AdManager.getInstance().loadVideo(MainActivity.this, 1008, ViewEntity.PORTRAIT, callBack("own video"));
            }
        });
        button("Play own video", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.getInstance().playVideo(MainActivity.this, callBack("own video"));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // AdManager is told after the framework's onPause has run.
        AdManager.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().onActivityDestroyed(this);
        // Each kind of SDK ad is released when the activity is destroyed.
        sdk.onDestoryBanner();
        sdk.onDestoryBlock();
        sdk.onDestoryVideo();
        sdk.onDestorySplash();
    }

    /** The log's text, for the runner to print. */
    public CharSequence logText() {
        // The live text of the log view; the runner converts it to a string itself.
        return logView.getText();
    }

    /** The banner container sits in a RelativeLayout, since the SDK gives it RelativeLayout params. */
    private void buildViews() {
        // The RelativeLayout root holds the banner at the top, the scrolling column below it and
        // the splash overlay last.
        RelativeLayout root = new RelativeLayout(this);
        bannerContainer = new FrameLayout(this);
        // A generated id is needed because the BELOW rule refers to the banner by id.
        bannerContainer.setId(View.generateViewId());
        RelativeLayout.LayoutParams top = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(bannerContainer, top);

        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        column.addView(buttons);
        nativeContainer = new FrameLayout(this);
        column.addView(nativeContainer);
        customContainer = new FrameLayout(this);
        column.addView(customContainer);
        logView = new TextView(this);
        column.addView(logView);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        RelativeLayout.LayoutParams below = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        below.addRule(RelativeLayout.BELOW, bannerContainer.getId());
        root.addView(scroll, below);

        splashContainer = new FrameLayout(this);
        splashContainer.setVisibility(View.GONE);
        // Added last so it draws over everything, full size.
        root.addView(splashContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    private void button(String text, View.OnClickListener onClick) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(onClick);
        // Buttons appear in the order the button calls are made.
        buttons.addView(b);
    }

    private static ViewEntity entity(int seatId) {
        ViewEntity entity = new ViewEntity();
        entity.setSeatId(seatId);
        entity.setDirection(ViewEntity.PORTRAIT);
        return entity;
    }

    /** Callbacks may come on another thread: the line is added on the main thread. */
    void log(final String line) {
        // Logcat gets the line at once on the calling thread, and the view is updated on the UI
        // thread.
        Log.i("example", line);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logView.append(line + "\n");
            }
        });
    }

    /**
     * Banner, interstitial and native share this plain logger.
     */
    private TimeOutListener timeOut(String job) {
        return new Logged(job);
    }

    /** Logs every TimeOutListener callback under the job's name. */
    private class Logged extends TimeOutListener {
        private final String job;

        Logged(String job) {
            this.job = job;
        }

        @Override
        public void onSuccess(String seatId) {
            log(job + " onSuccess(" + seatId + ")");
        }

        @Override
        public void onFailed(int code) {
            log(job + " onFailed(" + code + ")");
        }

        @Override
        public void onClick(int code) {
            log(job + " onClick(" + code + ")");
        }
    }

    /**
     * Logs the four video callbacks under the given job name.
     */
    private CallBackListener callBack(final String job) {
        return new CallBackListener() {
            @Override
            public void onClick(int code) {
                log(job + " onClick(" + code + ")");
            }

            @Override
            public void onReady() {
                log(job + " onReady()");
            }

            @Override
            public void onComplete() {
                log(job + " onComplete()");
            }

            @Override
            public void onFailMsg(String msg) {
                log(job + " onFailMsg(" + msg + ")");
            }
        };
    }
}
