/*
 * Draws a fixed 120 by 6 dp bar: a grey track over the whole view, then a white rectangle from the
 * left edge whose width is value / max of the view width. The setters store the number and
 * invalidate. max starts at 100 and value at 0.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.game.sdk.util.DensityUtil;

/**
 * Determinate progress: a horizontal bar, white up to value / max on a grey track.
 */
final class BarProgressView extends View implements ProgressMaxSetter, ProgressValueSetter {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int width;
	private final int height;
	private int max = 100;
	private int value;

	BarProgressView(Context context) {
		super(context);
		width = DensityUtil.dip2px(context, 120.0F);
		height = DensityUtil.dip2px(context, 6.0F);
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
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFF666666);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xFFFFFFFF);
		// value is clamped to max and the division is done in float: a width of 240 with value 30
		// of 100 fills 72 pixels, value 150 fills all 240, and a max of 0 or less fills nothing.
		canvas.drawRect(0, 0, max > 0 ? getWidth() * Math.min(value, max) / (float) max : 0, getHeight(), paint);
	}
}
