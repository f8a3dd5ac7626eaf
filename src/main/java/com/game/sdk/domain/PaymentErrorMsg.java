/*
 * Public fields for a failed payment: code, message and the money amount.
 */
package com.game.sdk.domain;

/**
 * 支付失败回调信息；code 2 为取消
 */
public class PaymentErrorMsg {

	public int code;
	public String msg;
	public int money;
}
