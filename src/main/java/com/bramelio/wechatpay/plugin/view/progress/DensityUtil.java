package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;

final class DensityUtil {

	/** Density-independent pixels to whole pixels, rounded. */
	static int dpToPx(Context context, float dp) {
		return com.game.sdk.util.DensityUtil.dip2px(context, dp);
	}
}
