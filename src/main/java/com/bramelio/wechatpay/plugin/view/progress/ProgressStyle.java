package com.bramelio.wechatpay.plugin.view.progress;

/**
 * The kinds of progress view a ProgressDialogBuilder can show.
 */
public enum ProgressStyle {
	/**
	 * SPIN_INDETERMINATE shows no value; the others show value / max.
	 */
	SPIN_INDETERMINATE, PIE_DETERMINATE, ANNULAR_DETERMINATE, BAR_DETERMINATE
}
