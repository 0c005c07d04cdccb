/*
 * Builds the content of a view ad (banner, block or splash) hosted in a ViewAdPopupWindow: a white
 * container with a title row and close button, above a WebView that loads the page URL. A subclass
 * sets the pixel size with setSize and then calls show, which picks the top margin and runs
 * buildView. The constructor installs a dismiss listener that sets the activity window's alpha
 * back to 1.0 and clears AdManager.popupShowing. onClick also clears that flag and sends a report
 * whose code depends on the entity type and position. Static fields are shared by all instances:
 * the last activity, a popup registry and a soft-referenced cache map.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.data.ViewData;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Hosts an ad page in a WebView inside an ViewAdPopupWindow. The close button and the web view both
 * route clicks to onClick, which dismisses the popup and sends a report.
 */
@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class ViewAdBase extends RelativeLayout implements View.OnClickListener {

	/**
	 * Shared by every instance. Each constructor appends its popup, unless null, and the entry
	 * stays until removeWindow is called.
	 */
	private static volatile ArrayList<PopupWindow> popupWindows = new ArrayList<PopupWindow>();

	/**
	 * Receives ErrorCode.SHOW_ERROR when buildView fails; only the full constructor sets it.
	 */
	public TimeOutListener timeOutListener;
	protected View topView = null;
	protected View bottomView = null;
	public int offsetX;
	public int offsetY;
	protected RelativeLayout contentLayout = null;
	protected boolean visible = true;
	/**
	 * Each buildView or createLayout call replaces this, so only the newest web view is held.
	 */
	private WebView webView;
	/**
	 * Pixel size of the block built by buildView. Both stay 0 until setSize is called, and a 0
	 * size gives an empty block.
	 */
	public int width;
	public int height;
	static Timer timer = new Timer();
	/**
	 * The soft reference can be cleared by the garbage collector, so every reader checks get() for
	 * null. ViewAdPopup reads this map to detect a full-screen popup that is still showing.
	 */
	public static SoftReference<Map<String, CachedPopupWindow>> cache;
	public static String cacheKey;

	protected WindowManager windowManager;
	private ViewAdPopupWindow popup = null;
	protected ViewData viewData;
	protected ViewEntity viewEntity;

	/**
	 * Static, so each new instance overwrites it and show uses whichever activity was stored last.
	 * get() returns null once that activity has been collected.
	 */
	private static WeakReference<Activity> activityRef;

	public ViewAdBase(Context context) {
		super(context);
	}

	public ViewAdBase(final Activity activity,
			final ViewAdPopupWindow popup, ViewData viewData, ViewEntity viewEntity, final TimeOutListener timeOutListener) {
		super(activity);
		activityRef = new WeakReference<Activity>(activity);
		this.popup = popup;
		this.viewData = viewData;
		this.viewEntity = viewEntity;
		this.timeOutListener = timeOutListener;

		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout = new RelativeLayout(activity);
		contentLayout.bringToFront();
		addView(this.contentLayout, params0);

		// A null popup is not registered.
		addWindow(popup);

		if (popup != null) {
			// 设置dismiss监听器
			this.popup.setOutsideTouchable(false);
			this.popup.setFocusable(false);
			this.popup.attachContent(this);
			// This has to come after attachContent, because attachContent installs its own empty
			// dismiss listener and would replace this one if called later.
			this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 激活透明度
					WindowManager.LayoutParams attributes = activity.getWindow()
							.getAttributes();
					// Sets the activity window back to full opacity and records that no popup is
					// showing. The listener keeps a reference to the activity it captured.
					attributes.alpha = 1.0f;
					activity.getWindow().setAttributes(attributes);
					AdManager.popupShowing = false;
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		// Acts only while the popup is showing. dismiss also runs the dismiss listener, so
		// popupShowing ends up false either way. The report code depends on the type: a banner at
		// the top position, a banner elsewhere, a block and a splash each send their own code with
		// the bid id, and any other type sends nothing.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			AdManager.popupShowing = false;
			switch (viewEntity.getType()) {
			case FastenEntity.VIEW_BANNER:
				// Any position other than POSTION_TOP takes the second banner code.
				if(viewEntity.getPostion() == FastenEntity.POSTION_TOP){
					AdManager.getInstance().sendReport(activityRef.get(),
							1020411, viewData.getBidId(), "bridetra", 0L, 0);
				} else {
					AdManager.getInstance().sendReport(activityRef.get(),
							1040411, viewData.getBidId(), "bridetra", 0L, 0);
				}
				break;
			case FastenEntity.VIEW_BLOCK:
				AdManager.getInstance().sendReport(activityRef.get(),
						1051411, viewData.getBidId(), "bridetra", 0L, 0);
				break;
			case FastenEntity.VIEW_SPLASHSCREEN:
				AdManager.getInstance().sendReport(activityRef.get(),
						1062411, viewData.getBidId(), "bridetra", 0L, 0);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Creates the outer container again only if it is null. On a non-fullscreen activity the
	 * status-bar height becomes the top margin, so the web content starts below the bar; if the
	 * lookup fails, the margin is 0.
	 */
	protected void show(String impUrl) {
		if (contentLayout == null) {
			contentLayout = new RelativeLayout(activityRef.get());
			addView(contentLayout);
		}

		loading = false;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (isFullScreen(activityRef.get())){
			params.setMargins(0, 0, 0, 0);
		}else{
			params.setMargins(0, getStatusBarHeight(), 0, 0);
		}
		contentLayout.setLayoutParams(params);

		buildView(activityRef.get(), impUrl);

	}

	/**
	 * The local contentLayout hides the field, so this.contentLayout means the outer container.
	 * The outer container holds a vertical block of width by height, made of the title row and
	 * then the WebView. Any exception reports a failure and drops the current cache entry.
	 */
	protected void buildView(Context context, String impUrl) {
		try {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					width, height);

			LinearLayout titleLayout = new LinearLayout(context);
			titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			CloseButton closeBtn = new CloseButton(context);
			closeBtn.setOnClickListener(this);
			int closeHeight = DensityUtil.dpToPx(context, 25f);
			int closeWidth = DensityUtil.dpToPx(context, 25f);

			LayoutParams closeParams = new RelativeLayout.LayoutParams(
					closeWidth, closeHeight);
			closeParams.topMargin = DensityUtil.dpToPx(context, 2f);
			closeParams.rightMargin = DensityUtil.dpToPx(context, 2f);
			titleLayout.addView(closeBtn, closeParams);

			TextView textView = new TextView(context);
			textView.setText("  " + viewData.getTitle());
			textView.setTextColor(Color.BLACK);
			titleLayout.addView(textView);

			LinearLayout contentLayout = new LinearLayout(context);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.addView(titleLayout);
			webView = new WebView(context);
			webView.setId(10286);
			webView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAppCacheEnabled(true);
			settings.setDomStorageEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			// Pages that do not declare a charset are decoded as UTF-8.
			settings.setDefaultTextEncodingName("utf-8");
			// Scrollbars are drawn over the content instead of taking layout width.
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.loadUrl(impUrl);
			webView.setWebViewClient(new WebViewClient(){
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // http or https links not ending in .apk stay in this web view, those ending
			        // in .apk go to the system as ACTION_VIEW, and every other scheme is dropped.
			        // Each branch returns true, so the WebView never navigates by itself.
			        if((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk") ) {
			            view.loadUrl(url);
			            return true;
			        } else if ((url.startsWith("http:") || url.startsWith("https:")) && url.endsWith(".apk")) {
			        	try{
			        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			        	// context is the activity passed in by show, so no new-task flag is
			        	// needed. A failure to start is only logged.
			        	context.startActivity(intent);
			        	} catch (Exception e) {
			        		e.printStackTrace();
			        	}
			        	return true;
			        } else{
			        	return true;
			        }
			    }
			});
			contentLayout.addView(webView);

			this.contentLayout.setBackgroundColor(Color.WHITE);
			this.contentLayout.addView(contentLayout, params);
			webView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Drops the entry under the current cacheKey, whichever popup stored it, not
			// necessarily this one.
			this.timeOutListener.onFailed(ErrorCode.SHOW_ERROR);
			this.clearCache();
		}
	}

	/**
	 * Returns a separate vertical layout with a fixed-text TextView above a blue-background
	 * WebView. Nothing is attached to this view, but the webView field is overwritten.
	 */
	protected View createLayout(Context context, String impUrl) {
		/* 创建装载templayout的容器 */
		LinearLayout tempLayout1 = new LinearLayout(context);
		tempLayout1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		tempLayout1.setOrientation(LinearLayout.VERTICAL);

		TextView textView = new TextView(context);
		textView.setText("hello world");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		webView = new WebView(context);
		webView.setId(10286);
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		webView.setBackgroundColor(Color.BLUE);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDefaultTextEncodingName("utf-8");
		webView.loadUrl(impUrl);

		
		tempLayout1.addView(textView, params);
		tempLayout1.addView(webView);

		return tempLayout1;
	}
	

	/**
	 * 获取状态栏高度
	 * 
	 * @return 状态栏高度
	 */
	private int getStatusBarHeight() {

		// Reads the framework's status_bar_height id by reflection on the internal dimen class and
		// converts it to pixels. Any exception is printed and the result stays 0.
		int statusBarHeight = 0;

		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = getContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	/**
	 * 判断Activity是否全屏显示
	 * 
	 * @param activity
	 * @return true：全屏 false：非全屏
	 */
	public static boolean isFullScreen(Activity activity) {
		// True only when the FLAG_FULLSCREEN bit is set in the window flags. A null activity,
		// which show can pass once the weak reference is cleared, throws here.
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return true;
		}
		return false;
	}

	/**
	 * Duplicates are allowed, so registering the same popup twice adds two entries.
	 */
	private void addWindow(PopupWindow popup2) {
		if (popupWindows != null && popup2 != null) {
			popupWindows.add(popup2);
		}

	}

	/**
	 * Removes the first equal entry only. An unlisted popup leaves the list as it was.
	 */
	public void removeWindow(PopupWindow popup2) {
		if (popupWindows != null) {
			popupWindows.remove(popup2);
		}
	}

	/**
	 * Popups stay in the list after being dismissed, so a repeat call dismisses them again.
	 */
	public void dismissAll() {
		for (PopupWindow popup : popupWindows) {
			popup.dismiss();
		}
	}

	public boolean loading = false;
	ProgressDialog progressDialog;

	/**
	 * Only stores the size. It has to come before show, because buildView reads it.
	 */
	public void setSize(Context context, int width, int height) {
		this.width = width;
		this.height = height;

	}

	protected boolean dismissed = false;

	static int retryCount = 0;
	static int sessionCount = 0;

	/**
	 * Sets cacheKey, then adds the entry to the live map. If the map is missing or has been
	 * collected, a new map holding only this entry is created instead. Storing under an existing
	 * key replaces the earlier value. Example: keys "a" then "b" leave two entries, and cacheKey
	 * becomes "b".
	 */
	protected static void putCache(String key, CachedPopupWindow adView) {
		cacheKey = key;
		if (cache == null) {
			Map<String, CachedPopupWindow> maps = new HashMap<String, CachedPopupWindow>();
			maps.put(key, adView);
			cache = new SoftReference<Map<String, CachedPopupWindow>>(maps);
			return;
		} else if (cache.get() != null) {
			cache.get().put(key, adView);
			return;
		} else {
			Map<String, CachedPopupWindow> maps = new HashMap<String, CachedPopupWindow>();
			maps.put(key, adView);
			cache = new SoftReference<Map<String, CachedPopupWindow>>(maps);
			return;
		}
	}
	
	/**
	 * Removes only the entry under the latest cacheKey, which is "b" in the putCache example,
	 * leaving "a". It does nothing when the map is absent or has been collected.
	 */
	protected static void clearCache() {
		if (cache != null && cache.get() != null) {
			Map<String, CachedPopupWindow> caches = cache.get();
			if (caches.containsKey(cacheKey)) {
				caches.remove(cacheKey);
			}
		}
	}


}
