/*
 * Stand-in for the Bramelio pay plugin's entry point com.bramelio.plugin.api.BramelioPlugin (a
 * payment service that can't be had here). It never pays: pay() closes the caller's loading
 * dialog and starts BramelioPayActivity for a result from the calling activity, which answers
 * through the caller's onActivityResult.
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

public class BramelioPlugin {

	public static final int REQUEST_PAY = 0x7a11;

	private static ProgressDialog payLoading;

	public static void setPayLoading(ProgressDialog dialog) {
		payLoading = dialog;
	}

	public static void pay(Activity activity, String order) {
		if (payLoading != null && payLoading.isShowing()) {
			payLoading.dismiss();
		}
		payLoading = null;
		Intent intent = new Intent(activity, BramelioPayActivity.class);
		intent.putExtra("order", order);
		activity.startActivityForResult(intent, REQUEST_PAY);
	}
}
