/*
 * Requests a single native ad through the NativeAD SDK and either draws it as an overlay on the
 * activity or passes the ad data on to a TimeOutListener. loadAd sends a request report and starts
 * the load. When the SDK answers, its callback takes the first returned item, renders pattern type
 * 1 through renderAd, notifies success once and sends a load report. Failures go through
 * GdAdManager.notifyFailed or an AdRetryListener. renderAd builds a container whose close button,
 * skip button or countdown removes it again and reports the close, while loadBridetraAd follows
 * the same request path but stops at handing the data to the listener.
 */
package com.bridetra.alone.ssp.ad;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bridetra.alone.ssp.ErrorCode;
import com.bridetra.alone.ssp.FastenEntity;
import com.bridetra.alone.ssp.entity.ViewEntity;
import com.bridetra.alone.ssp.listener.TimeOutListener;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Shared loader that requests one native ad through the NativeAD SDK. It either shows the ad as an
 * overlay on the activity (loadAd) or hands it to the listener (loadBridetraAd), and reports each
 * step through AdManager with a code chosen by type and platform.
 */
public class NativeAdLoader {

	private static final String LOG_TAG = "Custom";
	
    /**
     * Id given to the creative ImageView inside the rendered ad.
     */
    public static final int IMAGE_VIEW_ID = 100002;
    
    /**
     * Placement type that renders a 350 by 250 dp centered card with a close button, and uses the
     * 1051xxx report codes.
     */
    public static final int TYPE_NORMAL = 0;
    
    /**
     * Any type other than TYPE_NORMAL fills the screen and uses the 1062xxx report codes; only
     * this exact value also gets the skip button and countdown.
     */
    public static final int TYPE_ALTERNATE = 1;
    
    /**
     * Eagerly created singleton; getInstance returns this one object, so posId and appId are
     * shared by all callers.
     */
    private static final NativeAdLoader INSTANCE = new NativeAdLoader();
    
    private String posId;
    
    private String appId;
	
	public static NativeAdLoader getInstance() {
        return INSTANCE;
    }

	/**
	 * Sends the request report, then calls loadAD; results arrive later in the listener callbacks,
	 * which use the finals captured here. A retryCount below 1 allows one retry through
	 * retryListener; at 1 or more, failures go to GdAdManager instead.
	 */
	public void loadAd(final Activity activity, final ViewEntity vEntity, String appid, String posid, final TimeOutListener listener, final AdRetryListener retryListener, final int retryCount, final int type, final String realPlatform) {
		// The shared instance keeps only the latest ids; the callbacks below report this call's
		// id, even after a later loadAd call.
		this.posId = posid;
		this.appId = appid;
		final String posId = posid;
		
		// The SDK is built from the fields just set, so it receives this call's appid and posid
		// unchanged.
		NativeAD nativeAD = new NativeAD(activity, this.appId, this.posId, new NativeAD.NativeAdListener() {
			@Override
			public void onADLoaded(List<NativeADDataRef> dataRefs) {
			    
				// A null or empty list ends the request with no success, no failure and no report.
				if (dataRefs != null && dataRefs.size() > 0) {
					final NativeADDataRef dataRef = dataRefs.get(0);
					try {
						// Pattern types 3 and 4 are refused with code 10021 and return before the
						// success step and its report; only pattern type 1 is rendered.
						if (dataRef.getAdPatternType() == 3) {
							AdLog.log(LOG_TAG, "展示类型为1");
                            GdAdManager.getInstance().notifyFailed(listener, 10021, retryCount);
							return;
						} else if (dataRef.getAdPatternType() == 1) {
							AdLog.log(LOG_TAG, "展示类型为2");
							renderAd(activity, dataRef, vEntity, listener, retryCount, type, realPlatform, posId);
						} else if (dataRef.getAdPatternType() == 4) {
                            GdAdManager.getInstance().notifyFailed(listener, 10021, retryCount);
                            return;
                        }
						// 曝光监测
						AdLog.log(LOG_TAG, "exposure");
                        // hadReturned lets onSuccess fire at most once per listener object.
                        if (listener != null && !listener.hadReturned) {
                            listener.hadReturned = true;
                            listener.onSuccess(posId);
                        }
						
						// Report choice: platform guangd with TYPE_NORMAL sends 1051410, other
						// platforms with TYPE_NORMAL send 1051302, and any other type sends
						// 1062302 whatever the platform.
						if ("guangd".equals(realPlatform)) {
						    if (type == TYPE_NORMAL) {
		                        AdManager.getInstance().sendReport(activity, 1051410, posId, realPlatform, vEntity.getRequestTime(), retryCount);
		                    } else {
		                        AdManager.getInstance().sendReport(activity, 1062302, posId, realPlatform, vEntity.getRequestTime(), retryCount);
		                    }  
						} else {
						    if (type == TYPE_NORMAL) {
		                        AdManager.getInstance().sendReport(activity, 1051302, posId, realPlatform, vEntity.getRequestTime(), retryCount);
		                    } else {
		                        AdManager.getInstance().sendReport(activity, 1062302, posId, realPlatform, vEntity.getRequestTime(), retryCount);
		                    }
						}
						
					} catch (Exception e) {
						// Any exception thrown while rendering or reporting lands here. Example:
						// retryCount 0 on a TYPE_NORMAL placement sets hadRetry, retries and
						// returns without a failure; retryCount 1, or any alternate placement,
						// notifies ErrorCode.NON_AD through GdAdManager.
						if (retryListener != null && retryCount < 1 && TYPE_NORMAL == type) {
                            // 正常位置只重试一次
                            if (listener != null) {
                                listener.hadRetry = true;
                            }
                            retryListener.onRetry(realPlatform);
                            return;
                        }
						GdAdManager.getInstance().notifyFailed(listener, ErrorCode.NON_AD, retryCount);
					}
				}
			}

			@Override
			public void onNoAD(AdError adError) {
				AdLog.log(LOG_TAG, adError.getErrorCode() + ":" + adError.getErrorMsg());
				// Unlike the catch path above, this retry applies to both types. The failure
				// report below is sent in either branch, after the retry or failure notice.
				if (retryListener != null && retryCount < 1) {
				    retryListener.onRetry(realPlatform);
                    if (listener != null) {
                        listener.hadRetry = true;
                    }
                } else {
				    GdAdManager.getInstance().notifyFailed(listener, ErrorCode.NON_AD, retryCount);
				}
				
				if (type == TYPE_NORMAL) {
				    AdManager.getInstance().sendReport(activity, 1051303, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                } else {
                    AdManager.getInstance().sendReport(activity, 1062303, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                }
			}

			@Override
			public void onADStatusChanged(NativeADDataRef arg0) {
				
			}

			@Override
			public void onADError(NativeADDataRef arg0, AdError arg1) {
				// SDK errors send the failure report and then notify GdAdManager with 10021, with
				// no retry.
				if (type == TYPE_NORMAL) {
                    AdManager.getInstance().sendReport(activity, 1051303, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                } else {
                    AdManager.getInstance().sendReport(activity, 1062303, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                }
				GdAdManager.getInstance().notifyFailed(listener, 10021, retryCount);
			}
		});
		
		// The request report goes out before loadAD is called, so it comes before any result
		// report for this call.
		if (type == TYPE_NORMAL) {
		    AdManager.getInstance().sendReport(activity, 1051111, this.posId, realPlatform, vEntity.getRequestTime(), retryCount);
        } else {
            AdManager.getInstance().sendReport(activity, 1062111, this.posId, realPlatform, vEntity.getRequestTime(), retryCount);
        }
		// Asks the SDK for one ad; onADLoaded uses only the first element anyway.
		nativeAD.loadAD(1);
	}
	
	// 渲染广告
	private void renderAd(Activity activity, NativeADDataRef dataRef, final ViewEntity vEntity, final TimeOutListener listener, final int retryCount, final int type, final String realPlatform, final String posId) {
		final RelativeLayout containerView = new RelativeLayout(activity);
        RelativeLayout.LayoutParams containerLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        
        RelativeLayout.LayoutParams imageLayout;
        
        // Fixed card size used only for TYPE_NORMAL; other types fill the parent.
        int width = DensityUtil.dpToPx(activity, 350);
        int height = DensityUtil.dpToPx(activity, 250);
        
        if (type == TYPE_NORMAL) {
            imageLayout = new RelativeLayout.LayoutParams(width, height);
        } else {
            imageLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        
        // This same params object is passed again when the ad is added to containerView, so the
        // centering rule applies there.
        imageLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        RelativeLayout ad = new RelativeLayout(activity);
        ad.setLayoutParams(imageLayout);
        ad.bringToFront();
	    
	    ImageView imageView = new ImageView(activity);
	    
	    if (type == TYPE_NORMAL) {
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        } else {
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
	    
        imageView.setId(IMAGE_VIEW_ID);
        
	    // FIT_XY stretches the creative to the view bounds without keeping its aspect ratio.
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    
	    ad.addView(imageView);
	    
	    TextView textView = new TextView(activity);
	    RelativeLayout.LayoutParams textLayout = new RelativeLayout.LayoutParams(
	            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    // The small label is pinned to the ad's bottom-right corner.
	    textLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	    textView.setLayoutParams(textLayout);
	    
	    textView.setText("广告");
	    textView.setTextColor(Color.BLACK);
	    textView.setTextSize(10.0f);
	    
	    ad.addView(textView, textLayout);
        
        
        // The close button is set up for every type but attached only for TYPE_NORMAL, so its
        // click handler can only fire there.
        final CloseButton closeButton = new CloseButton(activity);
        int closeHeight = DensityUtil.dpToPx(activity, 25);
        int closeWidth = DensityUtil.dpToPx(activity, 25);
        // The background is built by DensityUtil from a 25 by 25 dp bitmap filled with this
        // translucent color.
        int closeColor = Color.parseColor("#B3ffffff");
        closeButton.setBackgroundDrawable(new BitmapDrawable(DensityUtil.createRoundedBitmap(5, 
                DensityUtil.createColorBitmap(closeColor, closeWidth, closeHeight), 
                0)));
        closeButton.setPadding(0, 0, 0, 0);

        RelativeLayout.LayoutParams closeLayout = new RelativeLayout.LayoutParams(closeWidth,
                closeHeight);
        
        // 设置关闭按钮位置
        closeLayout.topMargin = DensityUtil.dpToPx(activity, 2);
        closeLayout.rightMargin = DensityUtil.dpToPx(activity, 2);
        closeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        
        if (type == TYPE_NORMAL) {
            ad.addView(closeButton, closeLayout);
        } else {
            // Only TYPE_ALTERNATE gets the skip button and countdown; any other non-normal value
            // gets neither.
            if (type == TYPE_ALTERNATE) {
                // If building these controls throws, the stack trace is printed and the ad is
                // still shown without them.
                try {
                    final RelativeLayout skipLayout = new RelativeLayout(activity);
                    final int desWidth = DensityUtil.dpToPx(activity, 75.0f);
                    final int desHeight = DensityUtil.dpToPx(activity, 45.0f);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(desWidth,
                            desHeight);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    final int margin = DensityUtil.dpToPx(activity, 10.0f);
                    final int btnDesW = DensityUtil.dpToPx(activity, 45.0f);
                    final int btnDesH = DensityUtil.dpToPx(activity, 25.0f);
                    final int tvDesW = DensityUtil.dpToPx(activity, 10.0f);
                    final int tvDesH = DensityUtil.dpToPx(activity, 25.0f);
                    
                    // Handler bound to the calling thread's looper; the skip click clears every
                    // pending callback on it, which stops the countdown.
                    final Handler handler = new Handler();
                    final TextView skipBtn = new TextView(activity);
                    skipBtn.setText("跳过");
                    skipBtn.setTextSize(16.0f);
                    skipBtn.setId(10281);
                    skipBtn.setTextColor(Color.WHITE);
                    skipBtn.setBackgroundColor(0x40000000);
                    
                    skipBtn.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Skipping ends the countdown, so it cannot dismiss the ad again.
                            handler.removeCallbacksAndMessages(null);
                            if (listener != null) {
                                listener.onClick(FastenEntity.VIEW_CLOSE);
                            }
                            
                            // Reports the alternate placement's close code, as the countdown does.
                            AdManager.getInstance().sendReport(activity, 1062502, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                            
                            ((ViewGroup) containerView.getParent()).removeView(containerView);
                        }
                    });
                    
                    skipBtn.setGravity(Gravity.CENTER);
                    RelativeLayout.LayoutParams clickLayout = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The skip button sits 10 dp in from the left, top and bottom of the 75 by 45
                    // dp skip area.
                    clickLayout.setMargins(margin, margin, 0, margin);
                    clickLayout.width = btnDesW;
                    clickLayout.height = btnDesH;
                    skipLayout.addView(skipBtn, clickLayout);
                    
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                            tvDesW, tvDesH);

                    final TextView tv = new TextView(activity);
                    tv.setTextSize(14.0f);
                    tv.setTextColor(Color.WHITE);
                    tv.setBackgroundColor(0x40000000);
                    tv.setGravity(Gravity.CENTER);

                    // The -5 left margin is in raw pixels, while the other sizes go through
                    // dpToPx.
                    layout.setMargins(-5, margin, margin, margin);
                    layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    skipLayout.addView(tv, layout);
                    
                    ad.addView(skipLayout, layoutParams);
                    
                    // 开启一个倒计时器
                    tv.setText("5s");
                    // post runs the first tick at once. Trace: count 0 shows 5, then one tick
                    // every 1000 ms shows 4, 3, 2, 1 and 0 while the count rises to 6. About six
                    // seconds after the start, the else branch fires the close callback, the
                    // report and the removal, and posts no further tick.
                    handler.post(new Runnable() {
                        // Each countdown keeps its own count.
                        private int countdownSeconds = 0;
                        
                        @Override
                        public void run() {
                            if (countdownSeconds <= 5) {
                                int second = 5 - countdownSeconds;
                                tv.setText(second + "");
                                countdownSeconds++;
                                handler.postDelayed(this, 1000);
                            } else {
                                if (listener != null) {
                                    listener.onClick(FastenEntity.VIEW_CLOSE);
                                }
                                
                                if (type == TYPE_NORMAL) {
                                    AdManager.getInstance().sendReport(activity, 1051502, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                                } else {
                                    AdManager.getInstance().sendReport(activity, 1062502, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                                }

                                // If the container was already removed, getParent() returns
                                // null and the cast call throws; the empty catch absorbs that.
                                try {
                                    ((ViewGroup) containerView.getParent()).removeView(containerView);
                                } catch (Exception e) {

                                }
                            }
                            
                            if (5 - countdownSeconds < -1) {
                                handler.removeCallbacks(this);
                                return;
                            }
                        }
                    });
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
	    
	    // AQuery loads the image URL into the view asynchronously, with memory caching off and
	    // file caching on.
	    final AQuery aq = new AQuery(activity);
	    aq.id(imageView).image(dataRef.getImgUrl(), false, true);

        // A click first goes to the SDK through onClicked, then to the listener, then to the click
        // report.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击监测
                dataRef.onClicked(v);
                if (listener != null) {
                    // onClick(VIEW_CLICK) marks a click on the creative; onClick(VIEW_CLOSE) is used for close, skip
                    // and countdown dismissal.
                    listener.onClick(FastenEntity.VIEW_CLICK);
                }
                // Click report: 1051400 for TYPE_NORMAL, 1062400 for any other type.
                if (type == TYPE_NORMAL) {
                    AdManager.getInstance().sendReport(activity, 1051400, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                } else {
                    AdManager.getInstance().sendReport(activity, 1062400, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                }
            }
        });

        // Closing notifies the listener, sends the close report and detaches the container.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(FastenEntity.VIEW_CLOSE);
                }

                if (type == TYPE_NORMAL) {
                    AdManager.getInstance().sendReport(activity, 1051502, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                } else {
                    AdManager.getInstance().sendReport(activity, 1062502, posId, realPlatform, vEntity.getRequestTime(), retryCount);
                }

                ((ViewGroup) containerView.getParent()).removeView(containerView);
            }
        });

        // The ad is added with imageLayout, the same centered params set on it earlier.
        containerView.addView(ad, imageLayout);
        // A clickable container consumes touches outside the ad, so they do not reach the activity
        // views beneath.
        containerView.setClickable(true);
        // addContentView layers the container above the current content without replacing it; each
        // close path undoes this by removing it from its parent.
        activity.addContentView(containerView, containerLayout);
	    // Exposure is reported only after the container has been attached to the activity.
	    dataRef.onExposured(ad);
	}
	
	/**
	 * Loads one ad under platform "bridetra" without rendering it. A type-1 ad is handed to the
	 * listener through onCustomAdLoaded, and every report uses "bridetra" as the platform.
	 */
	public void loadBridetraAd(final Activity activity, final ViewEntity vEntity, final String appid, final String posid, final TimeOutListener listener, final AdRetryListener retryListener, final int retryCount, final int type) {
        // The request report is sent before the SDK object is created, with the fixed platform
        // string.
        AdManager.getInstance().sendReport(activity, 1092111, posid, "bridetra", vEntity.getRequestTime(), retryCount);
        NativeAD nativeAD = new NativeAD(activity, appid, posid, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> dataRefs) {
                
                // A null or empty list gives no listener call and no report.
                if (dataRefs != null && dataRefs.size() > 0) {
                    final NativeADDataRef dataRef = dataRefs.get(0);
                    try {
                        // Pattern types 3 and 4 fail with 10021 and the 1092303 report. Pattern
                        // type 1 goes to the listener and then to the 1092302 report below.
                        if (dataRef.getAdPatternType() == 3) {
                            AdLog.log(LOG_TAG, "展示类型为1");
                            listener.onFailed(10021);
                            AdManager.getInstance().sendReport(activity, 1092303, posid, "bridetra", vEntity.getRequestTime(), retryCount);
                            return;
                        } else if (dataRef.getAdPatternType() == 1) {
                            AdLog.log(LOG_TAG, "展示类型为2");
                            AdLog.log(LOG_TAG, "exposure");
                            if (listener != null) {
                                // The raw data reaches the listener before onSuccess, so the
                                // listener holds the ad by the time success is signalled.
                                listener.onCustomAdLoaded(dataRef);
                                listener.onSuccess(posid);
                            }
                        } else if (dataRef.getAdPatternType() == 4) {
                            if (listener != null) {
                                listener.onFailed(10021);
                            }
                            AdManager.getInstance().sendReport(activity, 1092303, posid, "bridetra", vEntity.getRequestTime(), retryCount);
                            return;
                        }
                        AdManager.getInstance().sendReport(activity, 1092302, posid, "bridetra", vEntity.getRequestTime(), retryCount);
                        return;
                    } catch (Exception e) {
                        AdManager.getInstance().sendReport(activity, 1092303, posid, "bridetra", vEntity.getRequestTime(), retryCount);
                        return;
                    }
                }
            }
            
            @Override
            public void onNoAD(AdError error) {
                // No retry on this path: the listener is told NON_AD and the failure report
                // follows.
                AdLog.log(LOG_TAG, error.getErrorCode() + ":" + error.getErrorMsg());
                // 上报第三方返回失败
                
                if (listener != null) {
                    listener.onFailed(ErrorCode.NON_AD);
                }
                AdManager.getInstance().sendReport(activity, 1092303, posid, "bridetra", vEntity.getRequestTime(), retryCount);
            }
            
            @Override
            public void onADStatusChanged(NativeADDataRef arg0) {
            }
            
            @Override
            public void onADError(NativeADDataRef arg0, AdError arg1) {
                // SDK errors reach the listener as NON_AD but send no report.
                if (listener != null) {
                    listener.onFailed(ErrorCode.NON_AD);
                }
            }
        });  
        
        // Requests one ad; only the first returned item is used.
        nativeAD.loadAD(1);
    }
}
