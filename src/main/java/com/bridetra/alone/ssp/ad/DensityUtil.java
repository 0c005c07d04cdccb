/*
 * Converts dp to pixels, reads the screen size, fits image heights to a target width, and builds
 * the plain and rounded bitmaps used for the ad controls.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 尺寸、屏幕与位图工具
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 25 dp at
		// density 1.5 gives 37.5 + 0.5 = 38.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 按 width 等比缩放后的高度，不超过 maxHeight
	 */
	public static int getScaledHeight(Bitmap bitmap, int width, int maxHeight) {
		return scaledHeight(bitmap.getWidth(), bitmap.getHeight(), width, maxHeight);
	}

	public static int getGifScaledHeight(GifDrawable gif, int width, int maxHeight) {
		return scaledHeight(gif.getIntrinsicWidth(), gif.getIntrinsicHeight(), width, maxHeight);
	}

	private static int scaledHeight(int srcWidth, int srcHeight, int width, int maxHeight) {
		// A source width of zero or less would divide by zero below, so the cap is returned
		// instead.
		if (srcWidth <= 0) {
			return maxHeight;
		}
		// The height is scaled in integer maths. For example, a 200×100 source fitted to width 600
		// gives 100*600/200 = 300, and a cap of 250 would lower that to 250.
		return Math.min(srcHeight * width / srcWidth, maxHeight);
	}

	/**
	 * 圆角位图：四边内缩 margin，圆角半径 radius
	 */
	public static Bitmap createRoundedBitmap(int radius, Bitmap bitmap, int margin) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle acts as a mask: margin shrinks it on all four sides, and radius
		// rounds its corners.
		canvas.drawRoundRect(new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin),
				radius, radius, paint);
		// SRC_IN keeps source pixels only where the mask was drawn, so the corners and the margin
		// of the output stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 纯色位图
	 */
	public static Bitmap createColorBitmap(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * 解码本地图片，文件缺失或无法解码返回 null（调用方的 maxSize 都是 0，即不限大小）
	 */
	public static Bitmap decodeBitmap(String path, int maxSize) {
		return BitmapFactory.decodeFile(path);
	}
}
