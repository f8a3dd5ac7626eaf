/*
 * Stand-in for the Bramelio pay plugin's payment screen (a payment service that can't be had
 * here). It never pays: an order without its signature gets respCode "01" (unknown), any other
 * "02" (cancelled by the user).
 */
package com.bramelio.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BramelioPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = getIntent().getStringExtra("order");
		boolean signed = order != null && order.contains("&mhtSignature=");
		setResult(RESULT_OK, new Intent().putExtra("respCode", signed ? "02" : "01"));
		finish();
	}
}
