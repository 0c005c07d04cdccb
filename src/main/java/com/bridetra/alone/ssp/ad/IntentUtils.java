/*
 * Turns ad actions into platform interactions: a confirmation dialog routed to a ClickListener,
 * opening a URL in a browser, opening the dialer, dismissing an AdPopupWindow and launching
 * PlayActivity with video data. It also checks whether an activity is on top and whether a view is
 * fully on screen. Most helpers catch and print exceptions, so a failed launch does not reach the
 * caller; showConfirmDialog drops them silently.
 */
package com.bridetra.alone.ssp.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.bridetra.alone.ssp.activtiy.PlayActivity;
import com.bridetra.alone.ssp.data.VideoData;

@SuppressLint("NewApi")
public class IntentUtils {
	
    /**
     * 显示弹窗
     */
    public static void showConfirmDialog(final Activity mContext, final ClickListener listener, String content, final boolean isAutoDownloadClick) {
        try {
            AlertDialog.Builder confirmDlg = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(content)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // isAutoDownloadClick is passed through unchanged to doPositiveClick,
                            // while the negative path receives no arguments.
                            listener.doPositiveClick(mContext, isAutoDownloadClick);
                        }
                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            listener.doNegativeClick();
                        }
                    });
            
            // Cancelling the dialog (back key, outside touch) also calls doNegativeClick; a button
            // press dismisses it without cancelling, so each press calls one listener method once.
            if (Build.VERSION.SDK_INT >= 17) {
                confirmDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.doNegativeClick();
					}
				});
			}
            
            // The dialog is shown only while the activity is not finishing; when it is skipped,
            // neither listener method is ever called.
            if (!mContext.isFinishing()) {
                confirmDlg.create().show();
            }
        } catch (Exception e) {
        }
    }

    public static void openInBrowser(Context mContext, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // A null resolution, or one owned by the platform package "android", sends the user
            // through a chooser with the given title. A match in any other package is launched
            // directly.
            if (!hasThirdPartyHandler(mContext, intent)) {
                mContext.startActivity(Intent.createChooser(intent, "选择打开浏览器"));
            } else {
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTopActivity(Activity mContext) {
        boolean isTop = false;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Throws when getRunningTasks returns an empty list. The top activity's class name must
        // be the caller's.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String activityName = cn.getClassName();
        String contextName = mContext.getClass().getName();
        if (activityName.equals(contextName)) {
            isTop = true;
        }
        return isTop;
    }

    public static boolean hasThirdPartyHandler(Context mContext, Intent intent) {
        PackageManager pm = mContext.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the match to activities that declare the default category, the
        // same set startActivity uses.
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            return false;
        } else {
            String packageName = info.activityInfo.packageName;
            // A match in the "android" package counts as no handler, so true means one specific
            // app resolves the intent.
            if ("android".equals(packageName)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 拨打电话
     */
    public static void dialPhone(Context mContext, String phone) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call;
            // phone is appended to "tel:" as given.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 关闭弹窗
     */
    public static void dismissDialog(AdPopupWindow dialog) {
        // Safe to call with null or with a window already closed; only a showing window is
        // dismissed.
        if (dialog != null && dialog.isShowing()) {
        	dialog.dismiss();
        }
    }

    /**
     * 视图完全可见时返回 false，否则返回 true
     */
    public static boolean isViewShown(View childView) {
        boolean partShow = true;
        Rect rect = new Rect();
        // Example: a view measured 100x50 with a visible rect of 100x50 returns false. If only
        // 100x30 is on screen, or getGlobalVisibleRect returns false because the view is detached
        // or fully clipped, it returns true.
        partShow = childView.getGlobalVisibleRect(rect);
        // 如果是大于
        if (partShow && rect.width() >= childView.getMeasuredWidth() && rect.height() >= childView.getMeasuredHeight()) {
            return !partShow;
        }

        return true;
    }
    
    public static void startPlayActivity(Activity mContext,VideoData videoData) {
    	try {
    		Intent intent = new Intent();
    		intent.setClass(mContext, PlayActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		Bundle bundle = new Bundle();
    		// VideoData travels as a Serializable extra under the key "data", so the receiving
    		// activity must read it back with that key.
    		bundle.putSerializable("data",videoData);
    		intent.putExtras(bundle);
    		mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
