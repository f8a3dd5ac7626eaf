/*
 * Draws a fixed 40 dp ring: a grey full circle, then a white clockwise arc from the top whose
 * sweep is value / max of 360 degrees. setMax and setValue only store the number and invalidate,
 * so the next onDraw picks up the change. max starts at 100 and value at 0. The single Paint is
 * recoloured during each draw.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.game.sdk.util.DensityUtil;

/**
 * Determinate progress: a grey ring with a white arc of value / max.
 */
final class AnnularProgressView extends View implements ProgressMaxSetter, ProgressValueSetter {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private int max = 100;
	private int value;

	AnnularProgressView(Context context) {
		super(context);
		size = DensityUtil.dip2px(context, 40.0F);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(DensityUtil.dip2px(context, 4.0F));
	}

	@Override
	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	@Override
	public void setValue(int value) {
		this.value = value;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs; the view is always size by size pixels.
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting the oval by the stroke width keeps the 4 dp stroke inside the view bounds.
		float inset = paint.getStrokeWidth();
		RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
		paint.setColor(0xFF666666);
		canvas.drawOval(oval, paint);
		paint.setColor(0xFFFFFFFF);
		// For example, value 25 with max 100 gives 360 * 25 / 100 = 90 degrees, a quarter of the
		// ring starting at the top; a max of 0 or less draws no arc.
		canvas.drawArc(oval, -90, max > 0 ? 360f * value / max : 0, false, paint);
	}
}
