package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;

final class DensityUtil {

	/** Density-independent pixels to whole pixels, rounded. */
	static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
