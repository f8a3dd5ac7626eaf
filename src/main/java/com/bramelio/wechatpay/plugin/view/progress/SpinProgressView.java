/*
 * Draws a fixed 40 dp white arc of 270 degrees and animates it by itself. Each onDraw advances the
 * start angle and schedules the next redraw, so the spin needs no outside timer and runs for as
 * long as the view keeps being drawn.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.game.sdk.util.DensityUtil;

/**
 * Indeterminate progress: a white arc that turns a step each frame.
 */
final class SpinProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private int angle;

	SpinProgressView(Context context) {
		super(context);
		size = DensityUtil.dip2px(context, 40.0F);
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtil.dip2px(context, 3.0F));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = paint.getStrokeWidth();
		canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), angle, 270, false, paint);
		// Steps of 30 degrees every 80 ms give 12 frames per turn, about 960 ms; the modulo keeps
		// angle between 0 and 330.
		angle = (angle + 30) % 360;
		// Any other invalidate also runs onDraw, which advances the angle by an extra step.
		postInvalidateDelayed(80);
	}
}
