package com.bramelio.wechatpay.plugin.view.progress;

/** A progress view whose maximum can be set. */
interface ProgressMaxSetter {
	/**
	 * The shown implementations treat a max of zero or less as empty.
	 */
	void setMax(int max);
}
