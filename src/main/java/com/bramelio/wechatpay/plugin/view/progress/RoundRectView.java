/*
 * Draws a filled rounded rectangle across its whole area as the backdrop for the frame's children,
 * with fill color and corner radius set from outside.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

final class RoundRectView extends FrameLayout {
	private float cornerRadius;
	private Paint fillPaint;
	private RectF boundsRect;

	public RoundRectView(Context context) {
		super(context);
		setFillColor(Color.parseColor("#b1000000"));
		// Giving the layout a background drawable, even a transparent one, lets the framework call
		// onDraw for this ViewGroup.
		setBackgroundColor(getContext().getResources().getColor(
				android.R.color.transparent));
	}

	public final void setFillColor(int color) {
		this.fillPaint = new Paint();
		this.fillPaint.setColor(color);
		this.fillPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		this.fillPaint.setAntiAlias(true);
		canvas.drawRoundRect(this.boundsRect, this.cornerRadius,
				this.cornerRadius, this.fillPaint);
	}

	@Override
	protected final void onSizeChanged(int w, int h,
			int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The drawing bounds follow the view's current size; onDraw uses this rectangle, which is
		// null until the first size change.
		this.boundsRect = new RectF(0.0F, 0.0F, w, h);
	}

	public final void setCornerRadius(float radius) {
		this.cornerRadius = PixelUtil.toPixels(radius, getContext());
	}
}
