/*
 * Holds the settings and view handles for one ProgressDialog and exposes chained setters plus show
 * and dismiss. The constructor creates the dialog at once and installs the spinning indeterminate
 * view, so a new builder can be shown with no further calls. The view-handle fields stay null
 * until the dialog's onCreate fills them.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProgressDialogBuilder {
	private Context mContext;
	private static int[] styleIndexMap;
	/**
	 * Package-private so ProgressDialog can assign the views it creates and read the settings
	 * below.
	 */
	RoundRectView background;
	LinearLayout container;
	FrameLayout contentFrame;
	TextView titleView;
	TextView messageView;
	float dimAmount;
	int backgroundColor;
	int max;
	float cornerRadius;
	int progress;
	private ProgressDialog dialog;
	String title;
	String message;
	boolean cancelable;
	private boolean showOnCreate;

	public ProgressDialogBuilder(Context context) {
		this.mContext = context;
		this.dialog = new ProgressDialog(this, context);
		this.dimAmount = 0.0F;
		this.backgroundColor = Color.parseColor("#b1000000");
		this.progress = 1;
		this.cornerRadius = 10.0F;
		this.showOnCreate = true;
		setStyle(ProgressStyle.SPIN_INDETERMINATE);
	}

	public final ProgressDialogBuilder setTitle(String title) {
		this.title = title;
		// Before the dialog is created titleView is null, so only the field is stored and onCreate
		// applies it later.
		if (this.titleView != null) {
			this.titleView.setText(title);
		}
		return this;
	}

	/**
	 * Built once and cached in a static field, this maps each ProgressStyle ordinal to a case
	 * number in setStyle. For example, SPIN_INDETERMINATE maps to 1 and so to SpinProgressView. A
	 * style with no entry stays 0, matches no case and yields a null view, which setView ignores.
	 */
	private static int[] getStyleIndexMap() {
		int[] map = ProgressDialogBuilder.styleIndexMap;
		if (map == null) {
			map = new int[ProgressStyle.values().length];
			try {
				map[ProgressStyle.ANNULAR_DETERMINATE.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ProgressStyle.BAR_DETERMINATE.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ProgressStyle.PIE_DETERMINATE.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				map[ProgressStyle.SPIN_INDETERMINATE.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			ProgressDialogBuilder.styleIndexMap = map;
		}
		return map;
	}

	public final ProgressDialogBuilder setStyle(ProgressStyle style) {
		View view = null;
		switch (getStyleIndexMap()[style.ordinal()]) {
		case 1:
			view = new SpinProgressView(this.mContext);
			break;
		case 2:
			view = new PieProgressView(this.mContext);
			break;
		case 3:
			view = new AnnularProgressView(this.mContext);
			break;
		case 4:
			view = new BarProgressView(this.mContext);
		}
		this.dialog.setView(view);
		return this;
	}

	public ProgressDialogBuilder show() {
		// Checking isShowing first makes a call on an already showing dialog do nothing.
		if (!isShowing()) {
			this.dialog.show();
		}
		return this;
	}

	public final ProgressDialogBuilder disableCancel() {
		this.cancelable = false;
		return this;
	}

	public void dismiss() {
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			this.dialog.dismiss();
		}
	}

	public boolean isShowing() {
		if ((this.dialog != null) && (this.dialog.isShowing())) {
			return true;
		}
		return false;
	}

}
