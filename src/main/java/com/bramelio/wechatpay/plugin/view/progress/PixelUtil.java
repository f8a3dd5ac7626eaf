/*
 * Converts dp to pixels using the context's display metrics and returns an unrounded float, unlike
 * DensityUtil.dip2px, which rounds to an int.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.util.TypedValue;

final class PixelUtil {

	/** Density-independent pixels to pixels. */
	static float toPixels(float dp, Context context) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
