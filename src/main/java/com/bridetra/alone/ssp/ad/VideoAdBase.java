/*
 * Builds the content of a video ad popup: a white container holding a title row with a close
 * button, above a WebView that loads the page URL. A subclass first sets the pixel size with
 * setSize and then calls show. show picks the top margin from the activity's fullscreen flag, and
 * buildView assembles the views. Clicks on the close button or the web view go to onClick, which
 * dismisses the popup. Static state is shared by all instances: the last activity, a registry of
 * popups for dismissAll, and a soft-referenced cache map whose current key is cacheKey.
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

import com.bridetra.alone.ssp.data.VideoData;
import com.bridetra.alone.ssp.listener.CallBackListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
public class VideoAdBase extends RelativeLayout implements View.OnClickListener {
	/**
	 * Shared by every instance. Null popups are not appended, and entries stay until removeWindow
	 * is called.
	 */
	private static volatile ArrayList<PopupWindow> popupWindows = new ArrayList<PopupWindow>();
	protected View topView = null;
	protected View bottomView = null;
	protected RelativeLayout contentLayout = null;
	protected boolean visible = true;
	/**
	 * Each buildView or createLayout call replaces this, so only the most recently created web
	 * view is held.
	 */
	private WebView webView;
	/**
	 * Pixel size of the block that buildView creates. Both start at 0, which gives a zero-sized
	 * block, so setSize has to run before show.
	 */
	public int width;
	public int height;
	static Timer timer = new Timer();
	/**
	 * The garbage collector may clear this under memory pressure, so readers check get() for null,
	 * and putCache builds a new map when that has happened.
	 */
	public static SoftReference<Map<String, CachedPopupWindow>> cache;
	/**
	 * Holds the key from the latest putCache call; clearCache removes only this key.
	 */
	public static String cacheKey;

	protected WindowManager windowManager;
	private VideoPopupWindow popup = null;
	protected VideoData videoData;
	/**
	 * Because it is static, every new instance overwrites it. show and buildView use whichever
	 * activity was stored last, and get() returns null once that activity has been collected.
	 */
	private static WeakReference<Activity> activityRef;

	public VideoAdBase(Context context) {
		super(context);
	}

	/**
	 * Stores the activity and data, registers the popup in the shared list and makes this view its
	 * content. The popup starts out non-focusable and not outside-touchable, which the subclass
	 * changes. Nothing is drawn until show is called.
	 */
	public VideoAdBase(final Activity activity,
			final VideoPopupWindow popup, VideoData videoData, final CallBackListener callBackListener) {
		super(activity);
		activityRef = new WeakReference<Activity>(activity);
		this.popup = popup;
		this.videoData = videoData;
		this.callBackListener = callBackListener;
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contentLayout = new RelativeLayout(activity);
		contentLayout.bringToFront();
		addView(this.contentLayout, params0);

		// A null popup is skipped both here and in the block below.
		addWindow(popup);

		if (popup != null) {
			this.popup.setOutsideTouchable(false);
			this.popup.setFocusable(false);
			this.popup.attachContent(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Both the close button and the web view use this listener. A click while the popup is
		// null or not showing does nothing.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}

	}

	/**
	 * Creates the outer container again only if it is null. On a non-fullscreen activity the top
	 * margin equals the status-bar height, so the content starts below the bar. For example, a bar
	 * height of 72 px gives a margin of 72, and a failed lookup gives 0.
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
	 * The local contentLayout hides the field with the same name, so this.contentLayout below
	 * means the outer container. The outer container holds a vertical block of width by height,
	 * which holds the title row and then the WebView. Any exception reports a display failure to
	 * callBackListener and removes the current cache entry.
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
			textView.setText("  " + videoData.getTitle());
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
			webView.loadUrl(impUrl);
			webView.setWebViewClient(new WebViewClient(){
			    @Override
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Routing rule: http or https links that do not end in .apk load in this same
			        // web view, those that do end in .apk go to the system as ACTION_VIEW, and any
			        // other scheme is dropped. All three branches return true, so the WebView
			        // never handles a navigation on its own.
			        if((url.startsWith("http:") || url.startsWith("https:")) && !url.endsWith(".apk") ) {
			            view.loadUrl(url);
			            return true;
			        } else if ((url.startsWith("http:") || url.startsWith("https:")) && url.endsWith(".apk")) {
			        	try{
			        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			        	// The context here is the activity that show passed in. If the start
			        	// fails, the error is printed and the link still counts as handled.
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

			// The white background goes on the outer container, and the inner block is attached
			// with the size from setSize.
			this.contentLayout.setBackgroundColor(Color.WHITE);
			this.contentLayout.addView(contentLayout, params);
			webView.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			// callBackListener must be non-null here; only the full constructor sets it.
			this.callBackListener.onFailMsg("展示异常");
			this.clearCache();
		}
	}

	/**
	 * Returns a separate vertical layout with a fixed-text TextView above a blue-background
	 * WebView loading impUrl. Nothing is added to this view, but the webView field is replaced.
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

		// Gets the framework's status_bar_height resource id by reflection on the internal dimen
		// class and converts it to pixels. Any failure leaves the result at 0, so the content then
		// starts at the top edge.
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
		// Only the FLAG_FULLSCREEN bit is tested and other window flags are masked out. A null
		// activity throws here.
		WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
		if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
			return true;
		}
		return false;
	}

	/**
	 * Duplicates are not checked, so registering the same popup twice lists it twice.
	 */
	private void addWindow(PopupWindow popup2) {
		if (popupWindows != null && popup2 != null) {
			popupWindows.add(popup2);
		}

	}

	/**
	 * ArrayList.remove drops only the first entry that equals the argument; a popup that is not
	 * listed leaves the list unchanged.
	 */
	public void removeWindow(PopupWindow popup2) {
		if (popupWindows != null) {
			popupWindows.remove(popup2);
		}
	}

	/**
	 * Dismisses each registered popup but leaves it in the list, so a later call dismisses the
	 * same popups again.
	 */
	public void dismissAll() {
		for (PopupWindow popup : popupWindows) {
			popup.dismiss();
		}
	}

	public boolean loading = false;
	ProgressDialog progressDialog;

	/**
	 * Only stores the size; buildView reads it when show runs.
	 */
	public void setSize(Context context, int width, int height) {
		this.width = width;
		this.height = height;

	}

	protected boolean dismissed = false;

	static int retryCount = 0;
	static int sessionCount = 0;
	public int offsetX;
	public int offsetY;
	/**
	 * Receives the display-failure message from buildView.
	 */
	public CallBackListener callBackListener;

	/**
	 * Sets cacheKey and stores adView under it. If there is no cache yet, or the soft reference
	 * has been cleared, a new map holding only this entry is created. Otherwise the entry goes
	 * into the live map and replaces any earlier value for the same key. Example: putCache("a", x)
	 * then putCache("b", y) leaves both entries, with cacheKey "b".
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
	 * Removes only the entry under the current cacheKey. Continuing the putCache example, this
	 * drops "b" and keeps "a". It does nothing if nothing was cached or the map has been
	 * collected.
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
