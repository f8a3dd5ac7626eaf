package cn.mibetia.supersdk.res;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil2 {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}
}
