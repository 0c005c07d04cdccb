/*
 * Runs a full-screen video ad whose VideoData arrives in the intent extras under "data". The
 * screen is one RelativeLayout: the video view first, then an ad label, then hidden end-page
 * views, with a countdown label and a close button added later during playback. The presenter is
 * started on the first resume, and play and setEndPageBitmap are this class's PlayContract.View
 * methods. Playback listeners send the start, 15-second and finish reports and tracking, then show
 * an end page and the close button. The flags isFirst, isEnd and currentPosition coordinate the
 * pause and resume handling, and the static videoClick receives every host callback.
 */
package com.bridetra.alone.ssp.activtiy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.listener.CallBackListener;
import com.bridetra.alone.ssp.ad.AdValidator;
import com.bridetra.alone.ssp.ad.DensityUtil;
import com.bridetra.alone.ssp.ad.AdLog;
import com.bridetra.alone.ssp.ad.NetworkUtil;
import com.bridetra.alone.ssp.ad.ActionJumper;
import com.bridetra.alone.ssp.ad.CloseListener;
import com.bridetra.alone.ssp.ad.VideoCacheManager;
import com.bridetra.alone.ssp.ad.IntentUtils;
import com.bridetra.alone.ssp.ad.CloseButton;
import com.bridetra.alone.ssp.ad.AdManager;
import com.bridetra.alone.ssp.ad.VideoAdPopup;
import com.bridetra.alone.ssp.ad.ClickCallbackInfo;
import com.bridetra.alone.ssp.ad.ImpTrackData;
import com.bridetra.alone.ssp.ad.TrackManager;
import com.bridetra.alone.ssp.ad.PlayContract;
import com.bridetra.alone.ssp.ad.PlayPresenter;
import com.bridetra.alone.ssp.ad.ClickListener;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the click listener for its own end-page views, as the view side of PlayContract, and
 * as a ClickListener.
 */
public class PlayActivity extends Activity
        implements OnClickListener, PlayContract.View, ClickListener {
    /**
     * Points at this activity and is used as the context for reports and tracking. It is also the
     * referent of the weak reference that isActivity checks.
     */
    private Activity act = this;
    private VideoView videoView;
    /**
     * Set in addCloseButton from CloseAb dp converted to pixels, together with closeH.
     */
    public int closeW;
    public int closeH;
    public TextView timerText;
    /**
     * Side length in dp of the square close button, converted to pixels with DensityUtil.dpToPx.
     */
    public static final int CloseAb = 25;
    /**
     * Static and shared by every instance. onClick(VIEW_CLOSE) reports a close and onClick(VIEW_CLICK) an ad click.
     */
    public static CallBackListener videoClick;
    /**
     * Playback position rounded up to whole seconds, recomputed by the countdown runnable while
     * the video plays. It keeps its last value while playback is stopped.
     */
    int elapsedSeconds = 0;
    private PlayContract.Presenter presenter;
    /**
     * The handler and run fields are both created in addCountdown. onPause removes the tick,
     * onResume posts it again and onDestroy clears both.
     */
    private Handler handler = null;
    private Runnable run = null;
    private ProgressDialog dialog;
    private RelativeLayout layout;
    private ImageView ib;
    private ImageView ibPlay;
    /**
     * View ids. Only 768 (idplayId) is handled in onClick.
     */
    private int vvId = 256;
    private int ibId = 512;
    private int idplayId = 768;
    private VideoData data;
    /**
     * Compared with data.getDirection(): 2 selects landscape, and any other value gives portrait.
     */
    private int LANDSCAPE = 2;
    private int PORTRAIT = 1;
    /**
     * Set once the 15-second impression has been sent, so later ticks at 15 do not send it again.
     */
    private boolean showCheck = false;
    /**
     * Stays true until a pause during playback or after the end. While true, onResume starts the
     * presenter and onPrepared sends the first-play reports. Once false, onResume resumes the
     * stopped video instead.
     */
    private boolean isFirst = true;
    /**
     * Set by the completion listener so that onResume never restarts a finished video.
     */
    private boolean isEnd = false;
    private WebView pageWebview;
    private WeakReference<Activity> wp;
    /**
     * Millisecond position saved in onPause and restored with seekTo in onResume.
     */
    private int currentPosition;
    /**
     * Keeps onClick from finishing while the mobile-data confirm dialog is showing.
     */
    private boolean finishByDialog = false;
    /**
     * Set when the close button delivered VIEW_CLOSE, so onDestroy does not send a second one.
     */
    private boolean closeSent = false;
    private Bitmap vimBitmap;
    /**
     * End-page image accepted by setEndPageBitmap and shown by the completion listener for page
     * type 1.
     */
    private Bitmap resBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The presenter is set first because onResume relies on it.
        setPresenter(new PlayPresenter(this));
        layout = new RelativeLayout(this);
        data = getData();
        if (data.getDirection() == LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(layout);
        wp = new WeakReference<Activity>(act);
        // The video view is added before the other children, so the views added later are drawn
        // above it.
        setVideoView(data.getDirection());
        setAdText(this);
        initThumbnail(this);
        // Two creation-time reports are sent, both keyed by the ad's bid id.
        AdManager.getInstance().sendReport(this, 1064110,
                data.getBidId(), "", 0l, 0);
        AdManager.getInstance().sendReport(act, 1064301, data.getBidId(), "", 0l, 0);

    }

    /**
     * Adds a small white text label at the bottom-right corner, above the video.
     */
    private void setAdText(Activity act) {
        TextView et = new TextView(act);
        LayoutParams lp =
                new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        et.setText("广告");
        et.setTextColor(Color.WHITE);
        et.setTextSize(10);
        layout.addView(et, lp);

    }

    /**
     * Returns true while the weak reference still resolves to this activity. It is used before
     * starting the presenter and before showing the progress dialog.
     */
    private boolean isActivity() {
        if ((wp != null) && (wp.get() != null)) {
            return true;
        }
        return false;
    }

    /**
     * Saves the position and releases playback only if the video is playing. A pause before
     * playback started leaves isFirst true, so the next resume starts the presenter again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != videoView) {
            if (videoView.isPlaying()) {
                currentPosition = videoView.getCurrentPosition();
                videoView.stopPlayback();
                isFirst = false;
                // The countdown tick stops too, and onResume posts it again.
                if ((handler != null) && (run != null)) {
                    handler.removeCallbacks(run);
                }
            }
        }
        // After the end, isFirst is cleared so that a later resume neither restarts the presenter
        // nor the video.
        if (isEnd) {
            isFirst = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped and the tick removed before the views go, so the runnable does not
        // touch a released video view.
        videoView.stopPlayback();
        videoView = null;
        if ((handler != null) && (run != null)) {
            handler.removeCallbacks(run);
            handler = null;
            run = null;
        }
        if (null != layout) {
            layout.removeAllViews();
            ib = null;
            ibPlay = null;
            pageWebview = null;
        }
        if (null != vimBitmap) {
            vimBitmap = null;
        }
        if (null != resBitmap) {
            resBitmap = null;
        }
        // The host receives a close callback on every destroy, whichever path finished the
        // activity, unless the close button already sent it.
        if ((data != null) && (videoClick != null) && !closeSent) {
            videoClick.onClick(FastenEntity.VIEW_CLOSE);// 销毁的时候，也回调关闭广告
        }
        act.finish();
    }

    @Override
    protected void onResume() {
        // On the first pass only the presenter is started, because the block below needs isFirst
        // false.
        super.onResume();

        if (isActivity()) {
            if (isFirst)
                presenter.start(act, data, this);
        }
        // Resumes a paused video. For example, paused at 7340 ms, it seeks to 7340 and reposts the
        // tick, which shows the remaining time from elapsed 8.
        if (!isFirst) {
            if (videoView != null) {
                if (!videoView.isPlaying() && !isEnd) {
                    videoView.seekTo(currentPosition);
                    videoView.start();
                    if ((handler != null) && (run != null)) {
                        handler.post(run);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the end-page views carry id 768 (idplayId), so this branch runs when the viewer
            // taps the end card shown after playback. The click is reported, handled according to
            // getClickThrut(), then click-tracked and passed to videoClick as onClick(VIEW_CLICK).
            case 768: // 外部资源点击事件
                // Hides the end image before the click is acted on.
                ibPlay.setVisibility(View.GONE);
                // The click type picks both the report code and the action. An unknown type sends
                // no report but still does the tracking and finish steps below.
                if (data.getClickThrut() == FastenEntity.ACTION_NON) {
                    AdManager.getInstance().sendReport(act, 1064400, data.getBidId(), "", 0l, 0);
                } else if (data.getClickThrut() == FastenEntity.ACTION_WEB) {
                    AdManager.getInstance().sendReport(act, 1064410, data.getBidId(), "", 0l, 0);
                    VideoAdPopup.showVideo(act, data,
                            videoClick, data.getJumpAction(), new CloseListener() {

                                @Override
                                public void close() {
                                    finish();

                                }
                            });
                } else if (data.getClickThrut() == 2) {
                    AdManager.getInstance().sendReport(act, 1064420, data.getBidId(), "", 0l, 0);

                    if (NetworkUtil.isNetworkAvailable(act)) {
                        if (NetworkUtil.isWifi(act)) {
                            IntentUtils.openInBrowser(act, data.getJumpAction());
                        } else {
                            // Set before the dialog is shown so that the finish() after tracking
                            // is skipped. The dialog's callbacks finish the activity once the
                            // viewer answers.
                            finishByDialog = true;
                            IntentUtils.showConfirmDialog(act, new ClickListener() {

                                @Override
                                public void doPositiveClick(Activity act,
                                                            boolean network) {
                                    IntentUtils.openInBrowser(act, data.getJumpAction());
                                    finish();
                                }

                                @Override
                                public void doNegativeClick() {
                                    finish();
                                }

                            }, "您当前使用的是非WIFI环境，下载会消耗流量，是否继续下载", true);
                        }
                    } else {
                        Toast.makeText(act, "本地无可用网络，请检测网络连接",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (data.getClickThrut() == FastenEntity.ACTION_PHONE) {
                    AdManager.getInstance().sendReport(act, 1064440, data.getBidId(), "", 0l, 0);
                    IntentUtils.dialPhone(act, data.getJumpAction());
                } else if (data.getClickThrut() == 8) {
                    AdManager.getInstance().sendReport(act, 1064430, data.getBidId(), "", 0l, 0);
                    ActionJumper.startDownload(data.getJumpAction(), data.getDes(), act);
                } else if (data.getClickThrut() == FastenEntity.ACTION_VIDEO) {
                    AdManager.getInstance().sendReport(act, 1064450, data.getBidId(), "", 0l, 0);
                    String openUrl = data.getJumpAction();
                    // A null URL sends no intent, but click tracking and the callback still
                    // happen.
                    if (openUrl != null) {
                        Intent intentVideo = new Intent();
                        intentVideo.setAction(Intent.ACTION_VIEW);
                        intentVideo.setDataAndType(Uri.parse(openUrl), "video/*");
                        act.startActivity(intentVideo);
                    }
                }
                // Click tracking is built for every click type, including ACTION_NON.
                ClickCallbackInfo clickInfo = new ClickCallbackInfo();
                clickInfo.clickTrack = data.getClkTrack();
                clickInfo.bidId = data.getBidId();
                // curls is parsed as a JSON array. Malformed JSON is printed, and urls keeps
                // whatever value the new ClickCallbackInfo had.
                if (AdValidator.isNotEmpty(data.getCurls())) {
                    try {
                        JSONArray jsonArray =
                                new JSONArray(data.getCurls());
                        if (jsonArray == null) {
                            clickInfo.urls = null;
                        }
                        clickInfo.urls = jsonArray;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    clickInfo.urls = null;
                }
                TrackManager.getInstance().sendClickTrack(act, clickInfo);
                if (videoClick != null) {
                    videoClick.onClick(FastenEntity.VIEW_CLICK);
                }
                // Every click type except 1 closes the activity here. Type 1 stays open because
                // the popup's CloseListener finishes it later. finishByDialog holds the activity open
                // while the mobile-data confirm dialog is up, and that dialog's callbacks finish
                // it instead.
                if (data.getClickThrut() != FastenEntity.ACTION_WEB) {
                    if (!finishByDialog) {
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void doPositiveClick(Activity act, boolean network) {

    }

    @Override
    public void doNegativeClick() {
    }

    /**
     * Consumes the back key, so the viewer can only leave through the close button, a click or an
     * error. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setThumbnail(OnClickListener onListener) {
    }

    /**
     * Builds three full-screen views, all hidden until playback completes: ib (id 512), ibPlay (id
     * 768, black background) and pageWebview (id 768). Taps on ib reach onClick but fall through
     * to the default case.
     */
    private void initThumbnail(OnClickListener onListener) {
        ib = new ImageView(act);
        ib.setId(ibId);
        ib.setVisibility(View.GONE);
        ib.setOnClickListener(onListener);
        LayoutParams ibLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ibLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(ib, ibLp);

        ibPlay = new ImageView(act);
        ibPlay.setVisibility(View.GONE);
        ibPlay.setId(idplayId);
        ibPlay.setOnClickListener(onListener);
        ibPlay.setBackgroundColor(Color.BLACK);
        LayoutParams play = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        play.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(ibPlay, play);

        pageWebview = new WebView(act);
        pageWebview.setVisibility(View.GONE);
        pageWebview.setId(idplayId);
        android.webkit.WebSettings webSettings = pageWebview
                .getSettings();
        // JavaScript and DOM storage are enabled for the HTML end page loaded from getHtmlCode.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        pageWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    if (url.endsWith(".apk") && url.contains("http")) {

                        url = url.substring(url.indexOf("http"));
                    }
                    Intent intent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    startActivity(intent);
                } catch (Exception e) {
                    // A URL that no app can open is only printed, and the page stays where it was.
                    e.printStackTrace();
                }
                return true;
            }
        });
        LayoutParams webp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        play.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(pageWebview, webp);
    }

    /**
     * Creates the full-size video view, vertically centered and clickable, as the bottom layer of
     * the layout.
     */
    private void setVideoView(int direction) {
        videoView = new VideoView(act);
        videoView.setVisibility(View.VISIBLE);
        videoView.setId(vvId);
        videoView.requestFocus();
        videoView.setClickable(true);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(videoView, params);
    }

    @Override
    public void play(VideoData data) {
        try {
            // Missing data closes the activity at once, and onDestroy then sends the close
            // callback.
            if (null == data) {
                finish();
                return;
            }
            // 优先选择缓存的视频
            String filepath =
                    VideoCacheManager.getCachedVideoPath(act, data.getFilepath());
            // A URI is set only when the cache manager returns a non-empty path for the ad's file
            // path.
            if (!TextUtils.isEmpty(filepath)) {
                videoView.setVideoURI(Uri.parse(filepath));
            }
            videoView.start();
            videoView.setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AdLog.debug("TAG", ""
                            + videoView.getCurrentPosition()
                            + "currentPosition" + currentPosition / 1000);
                    // Only the first preparation sends the start reports, builds the countdown and
                    // sends impression tracking. If preparation happens again after onPause
                    // cleared isFirst, nothing is sent and no second countdown is added.
                    if (isFirst) {
                        AdManager.getInstance().sendReport(act, 1064302,
                                data.getBidId(), "", 0l, 0);
                        AdManager.getInstance().sendReport(act, 1064600,
                                data.getBidId(), "", 0l, 0);
                        // The duration is truncated to whole seconds. For example, 30500 ms gives
                        // a countdown of 30.
                        int duration = mp.getDuration();
                        addCountdown(PlayActivity.this, layout, duration / 1000, data);
                        // 开始播放上报
                        ImpTrackData impData = new ImpTrackData();
                        impData.impTrack = data.getImpTrack();
                        try {
                            // startPlayTrack is parsed as the impression URL list. Empty input
                            // gives null, and malformed JSON leaves the default and is printed.
                            if (AdValidator.isNotEmpty(data.getStartPlayTrack())) {

                                JSONArray jsonArray = new JSONArray(data
                                        .getStartPlayTrack());
                                if (jsonArray == null)
                                {
                                    impData.urls = null;
                                }
                                impData.urls = jsonArray;
                            } else
                            {

                                impData.urls = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        impData.bidId = data.getBidId();
                        TrackManager.getInstance().sendImpTrack(PlayActivity.this.act,
                                impData);
                    }
                }
            });
            videoView.setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    AdLog.debug("TAG",
                            "onCompletion   currentPosition" + currentPosition);
                    // isEnd is set first, so a pause or resume from now on cannot restart the
                    // video.
                    isEnd = true;
                    AdManager.getInstance().sendReport(act,
                            1064610,
                            data.getBidId(), "", 0l, 0);
                    // Finish-play URLs are sent through the click-tracking path together with the
                    // click track and bid id.
                    ClickCallbackInfo clickInfo = new ClickCallbackInfo();
                    clickInfo.clickTrack = data.getClkTrack();
                    clickInfo.bidId = data.getBidId();
                    if (AdValidator.isNotEmpty(data.getFinishPlayTrack())) {
                        try {
                            JSONArray jsonArray =
                                    new JSONArray(
                                            data.getFinishPlayTrack());
                            if (jsonArray == null) {
                                clickInfo.urls = null;
                            }
                            clickInfo.urls = jsonArray;
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        clickInfo.urls = null;
                    }
                    TrackManager.getInstance().sendClickTrack(act, clickInfo);
                    // The end-of-play UI work is posted to run after this callback returns.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            addCloseButton(layout, data);
                            if (videoClick != null) {
                                videoClick.onComplete();
                            }

                            // Type 1 shows the end image only if setEndPageBitmap already stored the
                            // bitmap for getResUrl(). Type 2 needs non-empty HTML. In any other
                            // case no end page appears.
                            if ((data.getVideoPageType() == 1) && (null != resBitmap)) {
                                ibPlay.setImageBitmap(resBitmap);
                                ibPlay.setVisibility(View.VISIBLE);
                            } else if ((data.getVideoPageType() == 2) && !TextUtils.isEmpty(data.getHtmlCode())) {
                                pageWebview.setVisibility(View.VISIBLE);
                                String encoding = "text/html; charset=UTF-8";
                                pageWebview.loadData(data.getHtmlCode(), encoding, null);
                            }
                            // Asks AdManager to load the next video with its stored seat id and
                            // direction.
                            AdManager.getInstance().loadVideo(
                                    PlayActivity.this, AdManager
                                            .getInstance().seatId,
                                    AdManager.getInstance().direction,
                                    null);

                        }
                    });

                }
            });
            // Every error is reported and forwarded to the host, and the activity is finished. The
            // reported code is SHOW_ERROR+1 for MEDIA_ERROR_UNKNOWN, SHOW_ERROR+2 for
            // MEDIA_ERROR_SERVER_DIED and SHOW_ERROR for other values, which are also logged.
            videoView.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    AdManager.getInstance().sendReport(act,
                            1064303,
                            data.getBidId(), "", 0l, 0);
                    int code = ErrorCode.SHOW_ERROR;
                    switch (what) {
                        case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                            code++;
                            break;
                        case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                            code += 2;
                            break;
                        default:
                            Log.e("videoView", "onError+" + what);
                            break;
                    }
                    if (videoClick != null) {
                        videoClick.onFailMsg("code:" + code);
                    }
                    finish();
                    // Returning true marks the error as handled, so VideoView does not show its
                    // own error dialog.
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any showing progress dialog with a new cancelable one, but only while the activity
     * reference still resolves.
     */
    private void setProgressBar(Activity act) {
        dismiss();
        if (isActivity()) {
            dialog = new ProgressDialog(act);
            dialog.setProgressStyle(16973915);
            dialog.setIndeterminate(false);
            dialog.setCancelable(true);
            dialog.show();
        }

    }

    @Override
    public void setEndPageBitmap(Bitmap bitmap, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.equals(data.getResUrl())) {
                resBitmap = bitmap;
            }
        }
    }

    /**
     * Returns null when the intent has no extras. Otherwise it returns the serializable extra
     * stored under "data".
     */
    private VideoData getData() {
        Bundle bd = getIntent().getExtras();
        if (bd == null) {
            return null;
        }
        return (VideoData) bd.getSerializable("data");
    }

    /**
     * The reference is cleared only when the dialog was showing.
     */
    private void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Adds a 25 dp square close button with corner radius 5 and a translucent white background. It
     * sits at the top-right with 2 dp margins and is added only after playback completes.
     */
    private void addCloseButton(View layout, final VideoData data) {
        CloseButton button = new CloseButton(this);
        // 以下两个参数定义按钮大小
        closeH = DensityUtil.dpToPx(this, CloseAb);
        closeW = DensityUtil.dpToPx(this, CloseAb);
        int color = Color.parseColor("#B3ffffff");
        button.setBackgroundDrawable(new BitmapDrawable(DensityUtil
                .createRoundedBitmap(5, DensityUtil.createColorBitmap(
                        color, closeW, closeH), 0)));
        button.setPadding(0, 0, 0, 0);
        LayoutParams btnLP = new LayoutParams(closeW, closeH);
        btnLP.topMargin = DensityUtil.dpToPx(this, 2);
        btnLP.rightMargin = DensityUtil.dpToPx(this, 2);
        btnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((ViewManager) layout).addView(button, btnLP);
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AdManager.getInstance().sendReport(act,
                        1064502, data.getBidId(), "", 0l, 0);
                AdLog.logDebug("DK", "视频点击关闭");
                if (videoClick != null) {
                    videoClick.onClick(FastenEntity.VIEW_CLOSE); // 点击广告位关闭
                    // closeSent is set only when a callback was actually delivered.
                    closeSent = true;
                }
                // finish() leads to onDestroy, which then skips its own VIEW_CLOSE.
                finish();

            }
        });
    }

    /**
     * time is the video length in whole seconds. The red label at the top-right shows time minus
     * the elapsed seconds and is updated about once a second.
     */
    private void addCountdown(Context context, View layout, final int time,
                        final VideoData data) {
        try {
            LayoutParams textlp =
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            timerText = new TextView(context);
            timerText.setTextSize(16f);// 以sp为单位
            textlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            timerText.setTextColor(0xffcc0000);
            ((ViewManager) layout).addView(timerText, textlp);
            // Reset so a new countdown starts counting from zero.
            elapsedSeconds = 0;
            handler = new Handler();
            run = new Runnable() {

                @Override
                public void run() {
                    if (videoView.isPlaying()) {
                        // Rounds the position up to whole seconds. For example, 4200 ms gives 5,
                        // while 5000 ms gives 5.
                        elapsedSeconds =
                                videoView.getCurrentPosition() / 1000;
                        int currentSecond =
                                videoView.getCurrentPosition() / 1000;
                        if (videoView.getCurrentPosition()
                                - currentSecond * 1000 > 0) {
                            elapsedSeconds += 1;
                        }
                    }
                    // Reschedules while the remaining value is zero or more. For example, with
                    // time 30 and position 30200, elapsed is 31, so there is no repost and the
                    // label is removed below.
                    if (time >= elapsedSeconds) {
                        timerText.setText("    " + (time - elapsedSeconds)
                                + "    ");
                        handler.postDelayed(this, 1000);
                    }
                    // Runs on each tick whose rounded elapsed value is 15 until the impression was
                    // sent. The nurls impression is sent only if the video is still playing then.
                    // Otherwise the host gets a failure message instead.
                    if ((elapsedSeconds == 15) && !showCheck) {
                        if ((videoView != null) && videoView.isPlaying()) {
                            showCheck = true;
                            AdLog.logDebug("DK", "视频success");
                            // 播放超过15秒需要上报的链接
                            ImpTrackData impData = new ImpTrackData();
                            impData.impTrack = data.getImpTrack();
                            try {
                                if (AdValidator.isNotEmpty(data.getNurls())) {
                                    JSONArray jsonArray = new JSONArray(
                                            data.getNurls());
                                    if (jsonArray == null) {
                                        impData.urls = null;
                                    }
                                    impData.urls = jsonArray;
                                } else {
                                    impData.urls = null;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            impData.bidId = data.getBidId();
                            TrackManager.getInstance().sendImpTrack(act, impData);
                        } else if (videoClick != null) {
                            videoClick.onFailMsg("正在展示或展示被覆盖");
                        }

                    }
                    // At zero remaining the label is removed, and removeCallbacks cancels the
                    // delayed post queued above in the same tick.
                    if (time - elapsedSeconds <= 0) {
                        ((ViewManager) layout).removeView(timerText);
                        handler.removeCallbacks(this);
                    }
                }

            };
            // The first tick runs at once, so the label shows the full time as soon as playback is
            // prepared.
            handler.post(run);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setPresenter(PlayContract.Presenter presenter) {
        this.presenter = presenter;
    }

}
