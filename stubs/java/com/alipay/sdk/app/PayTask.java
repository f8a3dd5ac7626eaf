/*
 * Stand-in for Alipay's payment client com.alipay.sdk.app.PayTask (a payment service that can't
 * be had here). It never pays: an order that lacks its number or signature is refused (4000),
 * any other is answered as cancelled by the user (6001), in Alipay's result format.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (orderInfo == null || !orderInfo.contains("out_trade_no=") || !orderInfo.contains("&sign=")) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
