/*
 * Draws a grey cross on whatever background the caller sets, and starts with id 10281.
 */
package com.bridetra.alone.ssp.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 关闭按钮：自己画一个 "×"，背景由调用方设置。默认 id 10281（AdOverlayView.onClick 的关闭）
 */
public class CloseButton extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CloseButton(Context context) {
		super(context);
		setId(10281);
		paint.setColor(Color.GRAY);
		// Two dp converted to pixels, so the cross is equally thick on every screen density.
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 四边各留 1/4
		float left = getWidth() / 4f;
		float top = getHeight() / 4f;
		// The two diagonals form the cross. On a 100 px square button they run from 25 to 75 on
		// both axes.
		canvas.drawLine(left, top, getWidth() - left, getHeight() - top, paint);
		canvas.drawLine(getWidth() - left, top, left, getHeight() - top, paint);
	}
}
