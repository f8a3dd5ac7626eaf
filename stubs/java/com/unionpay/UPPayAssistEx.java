/*
 * Stand-in for the UnionPay payment plugin (com.unionpay): it is not the real plugin. It opens the
 * stand-in pay screen, which never pays.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int REQUEST_CODE = 10;

	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderNo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", orderNo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
