package com.bramelio.wechatpay.plugin.view.progress;

/** A progress view whose current value can be set. */
interface ProgressValueSetter {
	/**
	 * Each call redraws the view; the bar view caps the value at max.
	 */
	void setValue(int value);
}
