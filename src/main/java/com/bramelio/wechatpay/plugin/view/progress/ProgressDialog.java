/*
 * Shows a borderless dialog whose content is a rounded, padded panel holding a progress view above
 * an optional title and message. ProgressDialogBuilder creates the dialog, picks the progress view
 * through setView and keeps the settings. onCreate then builds the view tree, stores its pieces
 * back into the builder's fields so the builder's setters can reach them, and applies the stored
 * settings. setView must run before the first show, because onCreate is where contentView is
 * placed into the frame.
 */
package com.bramelio.wechatpay.plugin.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.util.DensityUtil;

final class ProgressDialog extends Dialog {
	/**
	 * Shared with the builder: onCreate both reads its settings and writes the created views into
	 * it.
	 */
	final ProgressDialogBuilder builder;
	private View contentView;
	/**
	 * Each setter field points at the same object as contentView when that view implements the
	 * matching interface, and is null otherwise.
	 */
	private ProgressMaxSetter determinateView;
	private ProgressValueSetter progressValueSetter;

	public ProgressDialog(ProgressDialogBuilder builder,
			Context context) {
		super(context);
		this.builder = builder;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The background (RoundRectView, 16 dp padding on each side) holds a vertical container.
		// The container holds the progress frame, then the title, then the message, all centred
		// horizontally.
		this.builder.background = new RoundRectView(getContext());
		this.builder.background.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.builder.background.setPadding(
				DensityUtil.dip2px(getContext(), 16.0F),
				DensityUtil.dip2px(getContext(), 16.0F),
				DensityUtil.dip2px(getContext(), 16.0F),
				DensityUtil.dip2px(getContext(), 16.0F));
		this.builder.background.setBackgroundColor(Color.TRANSPARENT);
		this.builder.container = new LinearLayout(getContext());
		this.builder.container.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		this.builder.container.setOrientation(LinearLayout.VERTICAL);
		this.builder.container.setGravity(Gravity.CENTER_HORIZONTAL);
		this.builder.contentFrame = new FrameLayout(getContext());
		this.builder.contentFrame
				.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		this.builder.titleView = new TextView(getContext());
		this.builder.titleView.setVisibility(View.GONE);
		this.builder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		this.builder.titleView.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 8 dp above and below the title separates it from the progress view and the message; the
		// message gets no margins.
		titleParams.topMargin = DensityUtil.dip2px(getContext(), 8.0F);
		titleParams.bottomMargin = DensityUtil.dip2px(getContext(), 8.0F);
		this.builder.messageView = new TextView(getContext());
		this.builder.messageView.setVisibility(View.GONE);
		this.builder.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
		this.builder.messageView.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		this.builder.background.addView(this.builder.container);
		this.builder.container.addView(this.builder.contentFrame);
		this.builder.container.addView(this.builder.titleView,
				titleParams);
		this.builder.container.addView(this.builder.messageView,
				messageParams);
		setContentView(this.builder.background);
		Window window = getWindow();
		// A transparent window background leaves the RoundRectView's drawn rounded rectangle as
		// the only visible panel.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The dim's strength comes from builder.dimAmount, which is 0 unless changed.
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams attributes = window
				.getAttributes();
		attributes.dimAmount = this.builder.dimAmount;
		window.setAttributes(attributes);
		// Touches outside never close the dialog; back-key cancel follows builder.cancelable.
		setCanceledOnTouchOutside(false);
		setCancelable(this.builder.cancelable);
		// Fill color and corner radius are applied once the views exist, replacing the
		// RoundRectView's own default fill.
		this.builder.background.setFillColor(this.builder.backgroundColor);
		this.builder.background.setCornerRadius(this.builder.cornerRadius);
		ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.builder.contentFrame.addView(this.contentView,
				contentParams);
		// Max and value reach only views that implement ProgressMaxSetter or ProgressValueSetter;
		// with the builder's defaults the value pushed is 1.
		if (this.determinateView != null) {
			this.determinateView.setMax(this.builder.max);
		}
		if (this.progressValueSetter != null) {
			this.progressValueSetter.setValue(this.builder.progress);
		}
		// Title and message start hidden and become visible only for non-null text; an empty
		// string still shows its view.
		if (this.builder.title != null) {
			this.builder.titleView.setText(this.builder.title);
			this.builder.titleView.setVisibility(View.VISIBLE);
		}
		if (this.builder.message != null) {
			this.builder.messageView.setText(this.builder.message);
			this.builder.messageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null is ignored, so the previous view and its setters stay in place. A non-null view
	 * replaces all three fields, clearing any setter the new view does not implement.
	 */
	public final void setView(View view) {
		if (view != null) {
			this.determinateView = (view instanceof ProgressMaxSetter)
					? ((ProgressMaxSetter) view) : null;
			this.progressValueSetter = (view instanceof ProgressValueSetter)
					? ((ProgressValueSetter) view) : null;
			this.contentView = view;
		}
	}
}
