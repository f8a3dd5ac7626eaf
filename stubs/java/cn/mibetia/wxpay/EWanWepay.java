/*
 * Stand-in for the WeChat pay partner wrapper (cn.mibetia.wxpay): it is not the real payment
 * service. Every payment answers "not paid" (onFail), on the main thread.
 */
package cn.mibetia.wxpay;

import android.app.Activity;
import android.content.Intent;

public class EWanWepay {

	public enum WepayPartner {
		Heepay, Nowpay
	}

	private static EWanWepay instance;

	public static synchronized EWanWepay getInstance() {
		if (instance == null) {
			instance = new EWanWepay();
		}
		return instance;
	}

	public void pay(Activity activity, WepayPartner partner, final EWanWepayInfo info, final EWanWepayListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onFail(-1, "订单 " + info.getOrdernum() + " 未支付");
			}
		});
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
