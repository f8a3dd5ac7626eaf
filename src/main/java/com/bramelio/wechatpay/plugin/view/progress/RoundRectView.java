package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Frame that paints one filled rounded rectangle covering its own size, behind whatever children
 * it holds.
 */
final class RoundRectView extends FrameLayout {
	private float cornerRadius;
	private Paint fillPaint;
	private RectF boundsRect;

	public RoundRectView(Context paramContext) {
		super(paramContext);
		setFillColor(Color.parseColor("#b1000000"));
		setBackgroundColor(getContext().getResources().getColor(
				android.R.color.transparent));
	}

	/**
	 * Each call builds a new Paint, so the colour applies from the next draw.
	 */
	public final void setFillColor(int paramInt) {
		this.fillPaint = new Paint();
		this.fillPaint.setColor(paramInt);
		this.fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected final void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		this.fillPaint.setAntiAlias(true);
		// The same radius on both axes gives circular corners.
		paramCanvas.drawRoundRect(this.boundsRect, this.cornerRadius,
				this.cornerRadius, this.fillPaint);
	}

	@Override
	protected final void onSizeChanged(int paramInt1, int paramInt2,
			int paramInt3, int paramInt4) {
		super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
		// Bounds follow the latest width and height, so the fill always spans the whole view.
		this.boundsRect = new RectF(0.0F, 0.0F, paramInt1, paramInt2);
	}

	public final void setCornerRadius(float paramFloat) {
		this.cornerRadius = PixelUtil.toPixels(paramFloat, getContext());
	}
}
