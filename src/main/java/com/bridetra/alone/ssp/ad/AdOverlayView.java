/*
 * Shows one ad creative (a bitmap, a GIF, a text-and-image layout or an HTML web view) inside a
 * RelativeLayout that is usually the content of a popup window. A caller builds the view, sets the
 * ad size, then calls startLoad or loadResource. Bitmaps and GIFs load asynchronously and come
 * back through the ImageLoader callbacks into showMedia, while HTML goes straight to showByState
 * and showWebView. Each show path adds the creative plus a close button or countdown, then reports
 * success and an impression track. Taps reach onClick by view id, and the popup list, keyed popup
 * cache and weak activity reference are static, shared by all instances.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class AdOverlayView extends RelativeLayout implements View.OnClickListener, ImageLoader.LoadCallback,
		ClickListener {

	/**
	 * Every non-null popup passed to the five-argument constructor is added here; dismissAllPopups
	 * walks this list and unregisterPopup removes from it.
	 */
	private static volatile ArrayList<PopupWindow> popupWindows = new ArrayList<PopupWindow>();

	protected View contentView = null;
	protected View cornerView = null;
	/**
	 * Holds the creative, the ad label, the countdown bar, the close button and the title;
	 * showByState and showMedia recreate it when null.
	 */
	protected RelativeLayout adContainer = null;
	private Activity activity;
	/**
	 * Read only by SkipCountDown.onFinish, which removes the view through it when no popup window
	 * is set.
	 */
	protected WindowManager windowManager;
	private boolean timerRunning;
	protected boolean visible = true;

	/**
	 * The image, web and GIF views are created once and reused by later show calls; the image and
	 * GIF views take id 10282, the web view 10286, and onClick dispatches on those ids.
	 */
	private ImageView imageView;

	private WebView webView;

	private GifImageView gifView;

	/**
	 * Width and height in pixels from setAdSize; every show path builds its layout params from
	 * them, so they stay 0 until setAdSize runs.
	 */
	public int adWidth;

	public int adHeight;

	protected ViewData adData;

	/**
	 * Assigned only by loadResource and startLoad, never by the constructor, so one of those must
	 * run before onClick or handleAdClick reads it.
	 */
	protected ViewEntity adEntity;

	private AdPopupWindow popupWindow = null;

	static int screenWidth;
	static int screenHeight;

	/**
	 * Created by showCountdown; SkipCountDown writes into it, so showCountdown must run before
	 * such a timer ticks.
	 */
	private TextView countdownText = null;

	protected boolean clicked = false;

	/**
	 * Reset to false by showByState and showMedia; only the state 1 text-and-image case in
	 * showMedia sets it, and the show methods then append a title view.
	 */
	public boolean showTitle = false;

	public TimeOutListener listener;

	/**
	 * Number of one-second steps already taken by the countdown runnable; showCountdown resets it
	 * to 0.
	 */
	private int elapsedSeconds = 0;

	/**
	 * Created lazily by putPopup and keyed by the caller's string.
	 */
	public static HashMap<String, AdPopupWindow> popupCache;

	/**
	 * Key of the most recent putPopup; clearPopupCache removes only this entry.
	 */
	public static String lastKey;

	/**
	 * Static, so each five-argument construction replaces it and every instance's reports, dialogs
	 * and intents then use the most recently passed activity; get() returns null once that
	 * activity has been collected.
	 */
	private static WeakReference<Activity> activityRef;

	/**
	 * Leaves the popup, data, entity and listener unset for startLoad to assign; activityRef is
	 * not touched here, so later calls read whatever an earlier construction stored.
	 */
	public AdOverlayView(Context context) {
		super(context);
	}

	/**
	 * Wraps a horizontally centred adContainer, registers the popup and, when a popup is given,
	 * shapes its behaviour by entity state: state 1 dims the activity, fills the screen and closes
	 * on back, state 0 makes the popup non-focusable and hangs the back handler on its content
	 * view, and other states only turn off focus and outside touch. The entity is read here but
	 * not stored, and it must be non-null whenever the popup is non-null.
	 */
	public AdOverlayView(final Activity activity, final AdPopupWindow popup,
			final ViewData data, final ViewEntity entity, TimeOutListener listener) {
		super(activity);
		this.activity = activity;
		AdOverlayView.activityRef = new WeakReference<Activity>(activity);
		this.popupWindow = popup;
		this.adData = data;
		this.listener = listener;
		RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adContainer = new RelativeLayout(activity);
		adContainer.bringToFront();
		addView(adContainer, layoutParms);
		// A null popup is ignored by registerPopup, so views without a popup never enter the
		// shared list.
		registerPopup(popup);
		if (popup != null) {
			// Lets the popup reach this view; the popup side of that link is not shown here.
			popupWindow.setOverlay(AdOverlayView.this);
			if (entity.getState() == 1) {
				WindowManager.LayoutParams params = activityRef.get().getWindow()
						.getAttributes();
				// Half alpha dims the whole activity window behind the popup; the dismiss listener
				// registered below restores 1.0.
				params.alpha = 0.5f;
				activityRef.get().getWindow().setAttributes(params);
				popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(DensityUtil.getScreenHeight(activity));
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				this.setFocusable(true);
				this.setFocusableInTouchMode(true);
				// Inside both key listeners, listener is the constructor parameter captured at
				// construction, not the field that startLoad may later replace.
				this.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if ((keyCode == KeyEvent.KEYCODE_BACK) && popup != null) {
							if (popup.isShowing()) {
								popup.dismiss();
								listener.onClick(FastenEntity.VIEW_CLOSE);
							}
						}
						// Returning false leaves the back event unconsumed, so other handlers
						// still see it after the popup has been dismissed.
						return false;
					}
				});
			} else if (entity.getState() == 0) {
				popupWindow.setFocusable(false);
				popupWindow.setOutsideTouchable(false);
				// PopupWindow.update applies the changed focus and touch flags to a popup that is
				// already showing.
				popupWindow.update();
				// The back handler is attached only when the popup already has a content view;
				// otherwise state 0 has no back handling.
				if (popupWindow.getContentView() != null) {
					popupWindow.getContentView().setFocusable(true);
					popupWindow.getContentView().setFocusableInTouchMode(true);
					popupWindow.getContentView().setOnKeyListener(new OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								if (popup != null) {
									if (popup.isShowing()) {
										popup.dismiss();
										listener.onClick(FastenEntity.VIEW_CLOSE);
									}
								}
							}
							return false;
						}
					});
				}
			} else {
				popupWindow.setOutsideTouchable(false);
				popupWindow.setFocusable(false);
			}
			// Runs on every dismissal whatever the state, resetting alpha through the
			// constructor's activity rather than the weak reference.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams params = activity.getWindow().getAttributes();
					params.alpha = 1.0f;
					activity.getWindow().setAttributes(params);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Id 10281 is the skip label built in showCountdown; 10282 and 10284 are creative views;
		// any other id, including the web view's 10286, does nothing.
		switch (v.getId()) {
		case 10281:
			// The close report code depends on state, with state 0 split by top versus other
			// position; a state outside 0 to 2 sends no report but still closes.
			switch (this.adEntity.getState()) {
			case 0:
				if (adEntity.getPostion() == FastenEntity.POSTION_TOP) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1020502,
							adData.getBidId(), "bridetra", 0, 0);
				} else {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1040502,
							adData.getBidId(), "bridetra", 0, 0);
				}
				break;
			case 1:
				AdManager.getInstance().sendReport(
						activityRef.get(), 1051502, adData.getBidId(),
						"bridetra", 0, 0);
				break;
			case 2:
				AdManager.getInstance().sendReport(
						activityRef.get(), 1062503, adData.getBidId(),
						"bridetra", 0, 0);
				break;
			}
			listener.onClick(FastenEntity.VIEW_CLOSE);

			// getClass().equals matches BannerAdView exactly, so a subclass of it does not reach
			// the refresh-task cancel.
			if (this.getClass().equals(BannerAdView.class)) {
				AdManager.bannerShowing = false;
				if (AdManager.getInstance().refreshTask != null) {
					AdManager.getInstance().refreshTask.cancel();
					AdManager.getInstance().refreshTask = null;
				}
			}
			// Dismissal goes through IntentUtils with the popup field, which may be null for views
			// not hosted in a popup.
			IntentUtils.dismissDialog(popupWindow);
			break;
		case 10282:
		case 10284:
			handleAdClick();
			break;
		default:
			break;
		}
	}

	/**
	 * When a jump action is present, acts on the click-through type and sends a report whose code
	 * depends on entity type, with type 0 split by position. Click tracking and the listener's
	 * click callback always run afterwards. Example: ACTION_WEB, type 0, position top opens
	 * ViewAdPopup then reports 1020410; the same click at another position reports 1040410.
	 */
	private void handleAdClick() {
		// "".equals(null) is false, so a null action falls to the second test without throwing;
		// either way the empty branch skips straight to tracking.
		if ("".equals(adData.getJumpAction()) || null == adData.getJumpAction()) {
		} else {
			// The no-action type chooses its report code by entity state, while every other type
			// below chooses by entity type.
			if (adData.getClickThrut() == FastenEntity.ACTION_NON) {
				if (adEntity.getState() == 0) {
					if (adEntity.getPostion() == FastenEntity.POSTION_TOP) {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1020400,
								adData.getBidId(), "bridetra", 0, 0);
					} else {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1040400,
								adData.getBidId(), "bridetra", 0, 0);
					}
				} else if (adEntity.getState() == 1) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1051400, adData.getBidId(),
							"bridetra", 0, 0);
				} else if (adEntity.getState() == 2) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1062400, adData.getBidId(),
							"bridetra", 0, 0);
				}
			} else if ((adData.getClickThrut() == FastenEntity.ACTION_WEB)) {
				ViewAdPopup.showView(activityRef.get(), adEntity, adData, listener,
						adData.getJumpAction());
				if (adEntity.getType() == 0) {
					if (adEntity.getPostion() == FastenEntity.POSTION_TOP) {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1020410,
								adData.getBidId(), "bridetra", 0, 0);
					} else {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1040410,
								adData.getBidId(), "bridetra", 0, 0);
					}
				} else if (adEntity.getType() == 1) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1051410, adData.getBidId(),
							"bridetra", 0, 0);
				} else if (adEntity.getType() == 2) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1062410, adData.getBidId(),
							"bridetra", 0, 0);
				}
			} else if (adData.getClickThrut() == 2) {
				// Wi-Fi opens the browser at once, another network asks first, and no network
				// shows a toast; the report after this block is sent in all three cases.
				if (NetworkUtil.isNetworkAvailable(activity)) {
					if (NetworkUtil.isWifi(activity)) {
						IntentUtils.openInBrowser(AdOverlayView.activityRef.get(),
								adData.getJumpAction());
					} else {
						IntentUtils
								.showConfirmDialog(
										activity,
										new ClickListener() {
											// Only the positive button opens the browser; the
											// negative button does nothing.
											@Override
											public void doPositiveClick(Activity mactivity,
													boolean cancelable) {
												IntentUtils.openInBrowser(
														AdOverlayView.activityRef.get(),
														adData.getJumpAction());
											}

											@Override
											public void doNegativeClick() {
											}
										}, "\u60a8\u5f53\u524d\u4f7f\u7528\u7684\u662f\u975eWIFI\u73af\u5883\uff0c\u4e0b\u8f7d\u4f1a\u6d88\u8017\u6d41\u91cf\uff0c\u662f\u5426\u7ee7\u7eed\u4e0b\u8f7d",
										true);
					}
				} else {
					android.widget.Toast.makeText(activity,
							"\u672c\u5730\u65e0\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u8fde\u63a5", Toast.LENGTH_SHORT)
							.show();
				}

				if (adEntity.getType() == 0) {
					if (adEntity.getPostion() == FastenEntity.POSTION_TOP) {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1020420,
								adData.getBidId(), "bridetra", 0, 0);
					} else {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1040420,
								adData.getBidId(), "bridetra", 0, 0);
					}
				} else if (adEntity.getType() == 1) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1051420, adData.getBidId(),
							"bridetra", 0, 0);
				} else if (adEntity.getType() == 2) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1062420, adData.getBidId(),
							"bridetra", 0, 0);
				}
			} else if (adData.getClickThrut() == FastenEntity.ACTION_PHONE) {
				IntentUtils.dialPhone(activityRef.get(),
						adData.getJumpAction());
				if (adEntity.getType() == 0) {
					if (adEntity.getPostion() == FastenEntity.POSTION_TOP) {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1020440,
								adData.getBidId(), "bridetra", 0, 0);
					} else {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1040440,
								adData.getBidId(), "bridetra", 0, 0);
					}
				} else if (adEntity.getType() == 1) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1051440, adData.getBidId(),
							"bridetra", 0, 0);
				} else if (adEntity.getType() == 2) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1062440, adData.getBidId(),
							"bridetra", 0, 0);
				}
			} else if (adData.getClickThrut() == 8) {
				ActionJumper.startDownload(adData.getJumpAction(), adData.getDes(),
						activityRef.get());

				if (adEntity.getType() == 0) {
					if (adEntity.getPostion() == FastenEntity.POSTION_TOP) {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1020430,
								adData.getBidId(), "bridetra", 0, 0);
					} else {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1040430,
								adData.getBidId(), "bridetra", 0, 0);
					}
				} else if (adEntity.getType() == 1) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1051430, adData.getBidId(),
							"bridetra", 0, 0);
				} else if (adEntity.getType() == 2) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1062430, adData.getBidId(),
							"bridetra", 0, 0);
				}
			} else if (adData.getClickThrut() == FastenEntity.ACTION_VIDEO) {
				// A null URL skips the view intent, but the report below is still sent.
				String urlPath = adData.getJumpAction();
				if (null != urlPath) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(urlPath);
					intent.setDataAndType(uri, "video/*");
					activityRef.get().startActivity(intent);
				}
				if (adEntity.getType() == 0) {
					if (adEntity.getPostion() == FastenEntity.POSTION_TOP) {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1020450,
								adData.getBidId(), "bridetra", 0, 0);
					} else {
						AdManager.getInstance().sendReport(
								activityRef.get(), 1040450,
								adData.getBidId(), "bridetra", 0, 0);
					}
				} else if (adEntity.getType() == 1) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1051450, adData.getBidId(),
							"bridetra", 0, 0);
				} else if (adEntity.getType() == 2) {
					AdManager.getInstance().sendReport(
							activityRef.get(), 1062450, adData.getBidId(),
							"bridetra", 0, 0);
				}
			}
		}

		// Sent for every click, including one with an empty jump action, using the data's click
		// track, bid id and click URLs.
		ClickCallbackInfo info = new ClickCallbackInfo();
		info.clickTrack = adData.getClkTrack();
		info.bidId = adData.getBidId();
		info.urls = adData.getCurls();
		TrackManager.getInstance().sendClickTrack(activityRef.get(),
				info);
		listener.onClick(FastenEntity.VIEW_CLICK);
		// Types 1 and 2 close the popup after a click; type 0 stays on screen.
		if (adEntity.getType() == 1 || adEntity.getType() == 2) {
			IntentUtils.dismissDialog(popupWindow);
		}
	}

	/**
	 * Returns an ApkEntity parsed from the data's apk JSON when it is non-empty. Otherwise it
	 * returns null, first showing a cancelable confirm dialog on a non-Wi-Fi connection or a
	 * non-cancelable one when no network is available; on Wi-Fi no dialog appears.
	 */
	private ApkEntity resolveApkEntity(Activity act, ViewData data, ClickListener mListener) {
		JSONObject apk = data.getApk();
		if (apk != null && AdValidator.isNotEmpty(apk.toString())) {
			return ApkEntityParser.parse(apk);
		} else {
			if (!NetworkUtil.isWifi(act)) {
				if (NetworkUtil.isNetworkAvailable(act)) {
					IntentUtils.showConfirmDialog(act, mListener,
							"\u60a8\u5f53\u524d\u4f7f\u7528\u7684\u662f\u975eWIFI\u73af\u5883\uff0c\u4e0b\u8f7d\u4f1a\u6d88\u8017\u6d41\u91cf\uff0c\u662f\u5426\u7ee7\u7eed\u4e0b\u8f7d", true);
				} else {
					IntentUtils.showConfirmDialog(act, mListener,
							"\u672c\u5730\u65e0\u53ef\u7528\u7f51\u7edc\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u8fde\u63a5", false);
				}
			} else {
			}
			return null;
		}

	}

	/**
	 * Empty handlers; buildDialogData hands this instance on as the click listener, so dialog
	 * buttons routed here have no effect.
	 */
	@Override
	public void doPositiveClick(Activity mactivity, boolean cancelable) {

	}

	@Override
	public void doNegativeClick() {

	}

	/**
	 * @param delay
	 *            秒
	 * */
	public void showCountdown(final int delay, int close) {
		// Adds a 75 by 35 dp bar at the right of adContainer and counts down once per second from
		// delay. When close is 2 it also adds a 45 by 25 dp skip label with id 10281, handled by
		// onClick as a close, and places the number to its left. Example: delay 3 shows 3, 2, 1
		// and 0 on four runs, and the fifth run (elapsedSeconds 4) dismisses, reports and closes,
		// so the ad lasts about four seconds. Any exception is only printed, leaving no countdown
		// and no failure callback.
		try {

			RelativeLayout countdownBar = new RelativeLayout(this.getContext());

			int countdownBarWidth = DensityUtil.dpToPx(activityRef.get(), 75f);
			int countdownBarHeight = DensityUtil.dpToPx(activityRef.get(), 35f);

			RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(countdownBarWidth,
					countdownBarHeight);

			rl2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			int margin = DensityUtil.dpToPx(getContext(), 3f);

			if (close == 2) {
				TextView skip = new TextView(activityRef.get());
				skip.setText("跳过");
				skip.setTextSize(16f);
				skip.setId(10281);
				skip.setTextColor(Color.WHITE);
				skip.setBackgroundColor(0x40000000);
				skip.setOnClickListener(this);
				skip.setGravity(Gravity.CENTER);
				RelativeLayout.LayoutParams rlp0 = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp0.setMargins(margin, margin, margin, margin);
				rlp0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp0.width = DensityUtil.dpToPx(activityRef.get(), 45f);
				rlp0.height = DensityUtil.dpToPx(activityRef.get(), 25f);
				countdownBar.addView(skip, rlp0);

			}
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			countdownText = new TextView(this.getContext());
			countdownText.setTextSize(14f);
			countdownText.setTextColor(Color.WHITE);
			countdownText.setGravity(Gravity.CENTER);
			rlp.setMargins(margin, margin, margin, margin);

			if (close == 2) {
				rlp.addRule(RelativeLayout.LEFT_OF, 10281);
			} else {
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			countdownBar.addView(countdownText, rlp);

			TextView text = new TextView(this.getContext());
			RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The small label is anchored to the bottom-right of the id 10282 creative view.
			layoutParams1.addRule(ALIGN_BOTTOM, 10282);
			layoutParams1.addRule(ALIGN_RIGHT, 10282);
			text.setText("广告");
			text.setTextColor(Color.BLACK);
			text.setTextSize(10f);
			adContainer.addView(text, layoutParams1);
			adContainer.addView(countdownBar, rl2);
			elapsedSeconds = 0;

			countdownText.setText(delay + "");
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one, normally the main thread.
			final Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Stops once the popup was closed, e.g. by the skip button.
					if (popupWindow != null && !popupWindow.isShowing()) {
						return;
					}
					// Covers every value from delay down to 0, so delay + 1 numbers are shown
					// before the else branch runs.
					if (delay >= elapsedSeconds) {
						countdownText.setText((delay - elapsedSeconds) + "");
						elapsedSeconds++;
						handler.postDelayed(this, 1000L);
					} else {
						// The timeout report is sent only when a showing popup is dismissed, but
						// the close callback below fires even with no popup.
						if (popupWindow != null) {
							if (popupWindow.isShowing()) {
								try {
									popupWindow.dismiss();
									AdManager.getInstance().sendReport(
											activityRef.get(), 1062501,
											adData.getBidId(), "bridetra", 0, 0);
								} catch (Exception e) {
									e.printStackTrace();
									AdLog.error(AdOverlayView.class.getSimpleName(),
											"window is Exception");
								}
							}
						}
						listener.onClick(FastenEntity.VIEW_CLOSE);
					}
					// Only reached after the close branch, which does not repost; the check stops
					// any further callbacks of this runnable.
					if ((delay - elapsedSeconds) < -1) {
						handler.removeCallbacks(this);
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Alternative countdown built on CountDownTimer: each tick sets timerRunning and writes whole
	 * seconds left, padded with spaces, into countdownText. Example: 4500 ms left shows 4, because
	 * integer division drops the fraction. On finish it dismisses the popup, or, without one,
	 * removes the given view through the window manager if one was set.
	 */
	class SkipCountDown extends CountDownTimer {
		View overlayView;

		public SkipCountDown(long millisInFuture, long countDownInterval, View view) {
			super(millisInFuture, countDownInterval);
			overlayView = view;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(final long millisUntilFinished) {
			timerRunning = true;
			countdownText.setTextSize(16f);
			countdownText.setTextColor(-3407872);
			countdownText.setText("    " + (millisUntilFinished / 1000) + "    ");

		}

		@Override
		public void onFinish() {
			timerRunning = false;
			if (popupWindow != null) {
				popupWindow.dismiss();
			} else {
				if (windowManager != null) {
					windowManager.removeView(overlayView);

				}
			}
		}
	}

	@Override
	public void onBitmapLoaded(Bitmap result, String from) {
		// A null bitmap means the load failed: report the error, drop the cached popup, then close
		// through onClick with a fresh CloseButton, which closes only if that button carries id
		// 10281.
		if (result == null) {
			listener.onFailed(ErrorCode.RES_LOAD_ERROR);
			clearPopupCache();
			onClick(new CloseButton(activityRef.get()));
		} else {
			showMedia(result, null, adEntity, "");
		}
	}

	@Override
	public void onGifLoaded(GifDrawable result, String from) {
		if (result == null) {
			listener.onFailed(ErrorCode.RES_LOAD_ERROR);
			clearPopupCache();
			onClick(new CloseButton(activityRef.get()));
		} else {
			showMedia(null, result, adEntity, "");
		}
	}

	@Override
	public void onTextLoaded(String value, String url) {
		// Success is judged by the url argument, not value, and the url is what goes on to
		// showMedia.
		if (!AdValidator.isNotEmpty(url)) {
			listener.onFailed(ErrorCode.RES_LOAD_ERROR);
			clearPopupCache();
			onClick(new CloseButton(activityRef.get()));
		} else {
			showMedia(null, null, adEntity, url);
		}
	}

	/**
	 * 加载资源
	 * */
	protected boolean loadResource(String imageUrl, ViewEntity entity, int btype) {

		// Records the entity and picks the load timeout, AdConfig.delayMs for state 2 and
		// AdConfig.loadTimeout otherwise. HTML types display at once through showByState; video
		// clears the cache and goes to showMedia with no media; GIF, image and text-image load
		// asynchronously and finish in the callbacks above. True means a display path started, not
		// that it succeeded; an unknown type reports SHOW_TYPE_ERROR and returns false.
		adEntity = entity;

		int timeout = AdConfig.loadTimeout;
		if (entity.getState() == 2) {
			timeout = AdConfig.delayMs;
		}
		if (btype == FastenEntity.TYPE_HTML || btype == FastenEntity.TYPE_HTML_CODE) {
			showByState(entity, imageUrl);
		} else if (btype == FastenEntity.TYPE_VIDEO) {
			clearPopupCache();
			showMedia(null, null, entity, "");
		} else if (btype == FastenEntity.TYPE_GIF) {
			ImageLoader.getInstance().loadGif(imageUrl, activityRef.get(), this, 0, timeout);
		} else if (btype == FastenEntity.TYPE_IMAGE) {
			ImageLoader.getInstance().loadBitmap(imageUrl, activityRef.get(), this, 0, timeout);
		} else if (btype == FastenEntity.TYPE_TEXT_IMAGE) {
			ImageLoader.getInstance().loadBitmap(imageUrl, activityRef.get(), this, 0, timeout);
		} else {
			listener.onFailed(ErrorCode.SHOW_TYPE_ERROR);
			clearPopupCache();
			return false;
		}
		return true;
	}

	/**
	 * Lays out adContainer, centred in the parent for state 1 and horizontally otherwise, then
	 * shows the web view for states 0, 1 and 2 when adData's type is HTML or HTML code. That type
	 * test reads adData, not the type given to loadResource. A state outside 0 to 2 shows nothing
	 * and calls neither listener callback.
	 */
	protected void showByState(ViewEntity entity, String imageUrl) {
		if (adContainer == null) {
			adContainer = new RelativeLayout(activityRef.get());
			addView(adContainer);
		}
		showTitle = false;
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		if (isFullScreen(activityRef.get())) {
			rLayoutParams.setMargins(0, 0, 0, 0);
		} else {
			// Outside full-screen mode the top margin equals the status bar height, which
			// getStatusBarHeight returns as 0 when it cannot be read.
			rLayoutParams.setMargins(0, this.getStatusBarHeight(), 0, 0);
		}
		if (entity.getState() == 1) {
			rLayoutParams.addRule(CENTER_IN_PARENT);
			adContainer.setLayoutParams(rLayoutParams);
		} else {
			rLayoutParams.addRule(CENTER_HORIZONTAL);
			adContainer.setLayoutParams(rLayoutParams);
		}
		if (entity.getState() == 2) {
			if (adData.getBtype() == FastenEntity.TYPE_HTML || adData.getBtype() == FastenEntity.TYPE_HTML_CODE) {
				showWebView(activityRef.get(), entity, adData);
			} else {
				listener.onFailed(ErrorCode.SHOW_TYPE_ERROR);
				clearPopupCache();
			}
		}
		if (entity.getState() == 0) {
			if (adData.getBtype() == FastenEntity.TYPE_HTML || adData.getBtype() == FastenEntity.TYPE_HTML_CODE) {
				showWebView(activityRef.get(), entity, adData);
			} else {
				listener.onFailed(ErrorCode.SHOW_TYPE_ERROR);
				clearPopupCache();
			}
		}
		if (entity.getState() == 1) {
			if (adData.getBtype() == FastenEntity.TYPE_HTML || adData.getBtype() == FastenEntity.TYPE_HTML_CODE) {
				showWebView(activityRef.get(), entity, adData);
			} else {
				listener.onFailed(ErrorCode.SHOW_TYPE_ERROR);
				clearPopupCache();
			}
		}
	}

	/**
	 * Sizes the web view adWidth by adHeight in every state, since realHeight copies adHeight. It
	 * fills the view from HTML code or from the resource URL, then adds a countdown for state 2 or
	 * a close button unless close is 1. It finishes with onSuccess and the impression track, and
	 * any exception becomes SHOW_ERROR plus a cache clear.
	 */
	protected void showWebView(final Context context, final ViewEntity entity, ViewData data) {
		try {
			RelativeLayout.LayoutParams layoutParams = null;
			int realHeight = adHeight;
			if (entity.getState() == 2) {
				layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
			} else if (entity.getState() == 1) {
				layoutParams = new RelativeLayout.LayoutParams(adWidth, realHeight);
			} else if (entity.getState() == 0) {
				layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(adWidth, realHeight);
			}
			if (webView == null) {
				webView = new WebView(context);
				webView.setId(10286);
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAppCacheEnabled(true);
				webSettings.setDomStorageEnabled(true);// 开启DOM storage
				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				webSettings.setDefaultTextEncodingName("utf-8");// HTML页面可以设定编码格式
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Loading every navigation in the same view and returning true keeps pages
						// inside this WebView instead of handing them to another app.
						view.loadUrl(url);
						return true;
					}
				});
			}
			if (data.getBtype() == FastenEntity.TYPE_HTML_CODE) {
				webView.loadData(data.getHtmlCode(), "text/html; charset=UTF-8", null);
			} else if (data.getBtype() == FastenEntity.TYPE_HTML) {
				webView.loadUrl(data.getResUrl());
			}
			adContainer.addView(webView, layoutParams);
			// onClick has no case for id 10286, so clicks on the web view act only through the
			// touch listener below.
			webView.setOnClickListener(this);
			webView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handleAdClick();
						break;
					}
					// handleAdClick runs on each finger-down, and returning false still lets the
					// WebView handle the touch itself.
					return false;
				}
			});
			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());
			} else {
				if (data.getClose() != 1) {
					// The close button is added on a later main-loop pass, after this method has
					// already reported success.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							CloseButton closeButton = new CloseButton(context);
							AdViewHelper.addWebCloseButton(context, closeButton, AdOverlayView.this,
									adContainer, entity.getState() == 1, data);
						}
					});
				}
			}
			if (showTitle) {
				AdViewHelper.addTitle(context, data.getTitle(), adContainer);
			}
			IntentUtils.isViewShown(adContainer);
			ImpTrackData impTrackData = new ImpTrackData();
			impTrackData.impTrack = data.getImpTrack();
			impTrackData.urls = data.getNurls();
			impTrackData.bidId = data.getBidId();
			listener.onSuccess(data.getBidId());
			TrackManager.getInstance().sendImpTrack(context, impTrackData);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailed(ErrorCode.SHOW_ERROR);
			clearPopupCache();
		}
	}

	/**
	 * 展示广告
	 * */
	protected void showMedia(Bitmap image, GifDrawable result, ViewEntity entity, String value) {
		// Empties adContainer so a previous creative never stays beside the new one, lays it out,
		// then picks a renderer by state and adData's type. State 0 builds the text-and-image
		// dialog layout itself, state 1 turns on the title for text-and-image, and image or HTML
		// types go to showImage and GIF to showGif. Video in states 1 and 2 shows nothing and
		// reports neither success nor failure, while other unknown types give SHOW_TYPE_ERROR and
		// unknown states AD_TYPE_ERROR.
		if (adContainer == null) {
			adContainer = new RelativeLayout(activityRef.get());
			addView(adContainer);
		}
		adContainer.removeAllViews();
		showTitle = false;
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		if (isFullScreen(activityRef.get())) {
			rlp.setMargins(0, 0, 0, 0);
		} else {
			rlp.setMargins(0, this.getStatusBarHeight(), 0, 0);
		}
		if (entity.getState() == 1) {
			rlp.addRule(CENTER_IN_PARENT);
			adContainer.setLayoutParams(rlp);
		} else {
			rlp.addRule(CENTER_HORIZONTAL);
			adContainer.setLayoutParams(rlp);
		}
		if (entity.getState() == 0) {
			if (adData.getBtype() == FastenEntity.TYPE_TEXT_IMAGE) {
				// This path tracks the impression and calls onSuccess here, because it does not
				// pass through showImage.
				AdDialogData config = buildDialogData(image);
				AdViewBuilder.buildAdLayout(activityRef.get(), config);
				IntentUtils.isViewShown(adContainer);
				ImpTrackData impTrackData = new ImpTrackData();
				impTrackData.impTrack = adData.getImpTrack();
				impTrackData.urls = adData.getNurls();
				impTrackData.bidId = adData.getBidId();
				listener.onSuccess(adData.getBidId());
				TrackManager.getInstance().sendImpTrack(activityRef.get(), impTrackData);
			} else if (adData.getBtype() == FastenEntity.TYPE_IMAGE) {
				showImage(activityRef.get(), image, entity, adData);
			} else if (adData.getBtype() == FastenEntity.TYPE_GIF) {
				showGif(activityRef.get(), result, entity, adData);
			} else if (adData.getBtype() == FastenEntity.TYPE_HTML) {
				showImage(activityRef.get(), image, entity, adData);
			} else {
				listener.onFailed(ErrorCode.SHOW_TYPE_ERROR);
				clearPopupCache();
			}
		} else if (entity.getState() == 1) {
			if (adData.getBtype() == FastenEntity.TYPE_TEXT_IMAGE) {
				showTitle = true;
				showImage(activityRef.get(), image, entity, adData);
			} else if (adData.getBtype() == FastenEntity.TYPE_IMAGE) {
				showImage(activityRef.get(), image, entity, adData);
			} else if (adData.getBtype() == FastenEntity.TYPE_GIF) {
				showGif(activityRef.get(), result, entity, adData);
			} else if (adData.getBtype() == FastenEntity.TYPE_VIDEO) {
			} else if (adData.getBtype() == FastenEntity.TYPE_HTML) {
				showImage(activityRef.get(), image, entity, adData);
			} else {
				listener.onFailed(ErrorCode.SHOW_TYPE_ERROR);
				clearPopupCache();
			}
		} else if (entity.getState() == 2) {
			if (adData.getBtype() == FastenEntity.TYPE_VIDEO) {
			} else if (adData.getBtype() == FastenEntity.TYPE_TEXT_IMAGE
					|| adData.getBtype() == FastenEntity.TYPE_IMAGE) {
				showImage(activityRef.get(), image, entity, adData);
			} else if (adData.getBtype() == FastenEntity.TYPE_GIF) {
				showGif(activityRef.get(), result, entity, adData);
			} else {
				listener.onFailed(ErrorCode.SHOW_TYPE_ERROR);
				clearPopupCache();
			}
		} else {
			listener.onFailed(ErrorCode.AD_TYPE_ERROR);
			clearPopupCache();
		}
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight() {
		// Looks up the platform's internal status_bar_height dimension id by reflection and
		// converts it to pixels; any failure is printed and yields 0, so callers then add no top
		// margin.
		int statusBarHeight = 0;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object)
					.toString());
			statusBarHeight = getContext().getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	public static boolean isFullScreen(Activity activity) {
		// True only when the FLAG_FULLSCREEN bit is set in the window attributes; callers then
		// leave out the status-bar margin.
		if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sizes the GIF from adWidth, with a height that DensityUtil scales from the GIF for states 1
	 * and above 2. State 2 uses adWidth by adHeight and state 0 uses adWidth by adHeight. The GIF
	 * becomes the view's background drawable, and close button, title, success and impression
	 * follow the same steps as showImage.
	 */
	private void showGif(final Context context, GifDrawable gif, final ViewEntity entity,
			final ViewData data) {
		try {
			RelativeLayout.LayoutParams layoutParams = null;
			int realWidth = adWidth;
			int realHeight = DensityUtil.getGifScaledHeight(gif, realWidth, adHeight);
			if (entity.getState() == 2) {
				layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
			} else if (entity.getState() == 1) {
				layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
			} else if (entity.getState() == 0) {
				layoutParams = new RelativeLayout.LayoutParams(realWidth, adHeight);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
			}
			if (gifView == null) {
				gifView = new GifImageView(context);
				gifView.setId(10282);
				gifView.setBackgroundDrawable(gif);
				gifView.setOnClickListener(this);
				gifView.setScaleType(ImageView.ScaleType.MATRIX);
				// The centring rule is added only on the first call, when the view is created.
				layoutParams.addRule(CENTER_HORIZONTAL);
			} else {
				gifView.setBackgroundDrawable(gif);
			}
			adContainer.addView(gifView, layoutParams);
			gifView.setOnClickListener(this);
			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());

			} else {
				if (data.getClose() != 1) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							CloseButton closeButton = new CloseButton(context);
							AdViewHelper.addCloseButton(context, closeButton, AdOverlayView.this,
									adContainer, entity.getState() == 1, data);
						}
					});
				}
			}
			if (showTitle) {
				AdViewHelper.addTitle(context, data.getTitle(), adContainer);
			}
			IntentUtils.isViewShown(adContainer);
			ImpTrackData impTrackData = new ImpTrackData();
			impTrackData.impTrack = data.getImpTrack();
			impTrackData.urls = data.getNurls();
			impTrackData.bidId = data.getBidId();
			listener.onSuccess(data.getBidId());
			TrackManager.getInstance().sendImpTrack(context, impTrackData);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailed(ErrorCode.SHOW_ERROR);
			clearPopupCache();
		}
	}

	/**
	 * 展示图片的方法
	 * */
	protected void showImage(final Context context, Bitmap image, final ViewEntity entity,
			final ViewData data) {
		// Same flow as showGif for a bitmap, with the height from DensityUtil.getScaledHeight used
		// for states 1 and above 2. The image view also gets the status-bar top margin when the
		// window is not full screen. On a reused view the id, listener, scale type and centring
		// rule are all set again each call.
		try {
			RelativeLayout.LayoutParams layoutParams = null;
			int realHeight = DensityUtil.getScaledHeight(image, adWidth, adHeight);
			int realWidth = adWidth;
			if (entity.getState() == 2) {
				layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
			} else if (entity.getState() == 1) {
				layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
			} else if (entity.getState() == 0) {
				layoutParams = new RelativeLayout.LayoutParams(realWidth, adHeight);
			} else {
				layoutParams = new RelativeLayout.LayoutParams(realWidth, realHeight);
			}
			if (isFullScreen(activityRef.get())) {
				layoutParams.setMargins(0, 0, 0, 0);
			} else {
				layoutParams.setMargins(0, this.getStatusBarHeight(), 0, 0);
			}
			if (imageView == null) {
				imageView = new ImageView(context);
				imageView.setId(10282);
				// The bitmap is shown as the view's background through a BitmapDrawable, with
				// MATRIX scale type.
				imageView.setBackgroundDrawable(new BitmapDrawable(image));
				imageView.setOnClickListener(this);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				layoutParams.addRule(CENTER_HORIZONTAL);
			} else {
				imageView.setId(10282);
				imageView.setBackgroundDrawable(new BitmapDrawable(image));
				imageView.setOnClickListener(this);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				layoutParams.addRule(CENTER_HORIZONTAL);
			}
			adContainer.addView(imageView, layoutParams);
			imageView.setOnClickListener(this);
			if (entity.getState() == 2) {
				showCountdown(data.getShowTime(), data.getClose());
			} else {
				if (data.getClose() != 1) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							CloseButton closeButton = new CloseButton(context);
							AdViewHelper.addCloseButton(context, closeButton, AdOverlayView.this,
									adContainer, entity.getState() == 1, data);
						}
					});
				}
			}
			if (showTitle) {
				AdViewHelper.addTitle(context, data.getTitle(), adContainer);
			}
			IntentUtils.isViewShown(adContainer);
			ImpTrackData impTrackData = new ImpTrackData();
			impTrackData.impTrack = data.getImpTrack();
			impTrackData.urls = data.getNurls();
			impTrackData.bidId = data.getBidId();
			listener.onSuccess(data.getBidId());
			TrackManager.getInstance().sendImpTrack(context, impTrackData);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailed(ErrorCode.SHOW_ERROR);
			clearPopupCache();
		}
	}

	private void registerPopup(PopupWindow popupWindow) {
		if (popupWindows != null && popupWindow != null) {
			popupWindows.add(popupWindow);
		}
	}

	public void unregisterPopup(PopupWindow popupWindow) {
		if (popupWindows != null) {
			popupWindows.remove(popupWindow);
		}
	}

	/**
	 * Dismisses every registered popup but leaves them in the list.
	 */
	public void dismissAllPopups() {
		for (PopupWindow window : popupWindows) {
			window.dismiss();
		}
	}

	public void setAdSize(Context context, int width, int height) {
		this.adWidth = width;
		this.adHeight = height;
	}

	public void setWindowManager(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	/**
	 * 组装弹窗展示所需的数据
	 */
	protected AdDialogData buildDialogData(Bitmap image) {
		// Gathers everything AdViewBuilder.buildAdLayout needs for the text-and-image layout: the
		// container, the popup, the size, this instance as click listener, the bitmap as icon, and
		// the title, description, click-through type and close style from adData.
		AdDialogData data = new AdDialogData();
		data.activity = activityRef.get();
		data.container = adContainer;
		data.popupWindow = popupWindow;
		data.width = adWidth;
		data.height = adHeight;
		data.clickListener = this;
		data.icon = image;
		data.title = adData.getTitle();
		data.description = adData.getDes();
		data.actionType = adData.getClickThrut();
		data.closeStyle = adData.getClose();
		return data;
	}

	/**
	 * Records the key as lastKey before storing, so a later clearPopupCache targets this entry;
	 * putting the same key again replaces the earlier popup.
	 */
	protected static void putPopup(String key, AdPopupWindow popupWindow) {
		lastKey = key;
		if (popupCache == null) {
			popupCache = new HashMap<String, AdPopupWindow>();
			popupCache.put(key, popupWindow);
		} else {
			popupCache.put(key, popupWindow);
		}
	}

	protected static void clearPopupCache() {
		// Only the most recent key is removed; entries stored under earlier keys stay in the map.
		if ((popupCache != null) && popupCache.containsKey(lastKey)) {
			popupCache.remove(lastKey);
		}
	}

	/**
	 * Accepts only a non-null entity in state 0 with non-null data; anything else reports
	 * BANNER_DATA_NULL through the given listener, which must be non-null. After storing the
	 * arguments it loads by type, and types not listed, such as video, do nothing. When the web
	 * view already exists, HTML content is only reloaded into it, so no new success callback or
	 * impression track is sent.
	 */
	protected void startLoad(final Activity activity, final AdPopupWindow window,
			final ViewEntity entity, ViewData data, TimeOutListener listener) {
		if ((entity == null) || (entity.getState() != 0)
				|| (data == null)) {
			listener.onFailed(ErrorCode.BANNER_DATA_NULL);
			return;
		}

		popupWindow = window;
		adData = data;
		adEntity = entity;
		this.listener = listener;
		switch (data.getBtype()) {
		case FastenEntity.TYPE_IMAGE:
		case FastenEntity.TYPE_GIF:
		case FastenEntity.TYPE_TEXT_IMAGE:
			// 通用加载图片
			loadResource(data.getResUrl(), entity, data.getBtype());
			break;
		case FastenEntity.TYPE_HTML:
			if (null != webView) {
				webView.loadUrl(data.getResUrl());
			} else {
				loadResource(data.getResUrl(), entity, data.getBtype());
			}
			break;
		case FastenEntity.TYPE_HTML_CODE:
			if (null != webView) {
				webView.loadData(data.getHtmlCode(), "text/html; charset=UTF-8", null);
			} else {
				loadResource(data.getResUrl(), entity, data.getBtype());
			}
			break;
		}

	}

}
