/*
 * Public fields for a successful payment: the money amount and a message.
 */
package com.game.sdk.domain;

/**
 * 支付成功回调信息
 */
public class PaymentCallbackInfo {

	public int money;
	public String msg;
}
