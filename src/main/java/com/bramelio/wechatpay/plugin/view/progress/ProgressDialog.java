package com.bramelio.wechatpay.plugin.view.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Dialog whose whole layout is built in onCreate from the builder's fields. The finished views are
 * written back into the builder.
 */
final class ProgressDialog extends Dialog {
	final ProgressDialogBuilder builder;
	private View contentView;
	private ProgressMaxSetter determinateView;
	private ProgressValueSetter progressValueSetter;

	public ProgressDialog(ProgressDialogBuilder paramProgressDialogBuilder,
			Context paramContext) {
		super(paramContext);
		this.builder = paramProgressDialogBuilder;
	}

	@Override
	protected final void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Feature 1 is FEATURE_NO_TITLE. It must be requested before setContentView.
		requestWindowFeature(1);
		this.builder.background = new RoundRectView(getContext());
		// -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
		this.builder.background.setLayoutParams(new RelativeLayout.LayoutParams(
				-2, -2));
		this.builder.background.setPadding(
				DensityUtil.dpToPx(getContext(), 16.0F),
				DensityUtil.dpToPx(getContext(), 16.0F),
				DensityUtil.dpToPx(getContext(), 16.0F),
				DensityUtil.dpToPx(getContext(), 16.0F));
		// Transparent view background, so only the rounded fill from onDraw is seen.
		this.builder.background.setBackgroundColor(0);
		this.builder.container = new LinearLayout(getContext());
		this.builder.container.setLayoutParams(new RelativeLayout.LayoutParams(
				-1, -1));
		// Orientation 1 is VERTICAL and gravity 1 is CENTER_HORIZONTAL.
		this.builder.container.setOrientation(1);
		this.builder.container.setGravity(1);
		this.builder.contentFrame = new FrameLayout(getContext());
		this.builder.contentFrame
				.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
		this.builder.titleView = new TextView(getContext());
		this.builder.titleView.setVisibility(View.GONE);
		// Unit 2 is SP, so the size follows the user's font scale. Colour -1 is opaque white.
		this.builder.titleView.setTextSize(2, 16.0F);
		this.builder.titleView.setTextColor(-1);
		LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(
				-2, -2);
		localLayoutParams1.topMargin = DensityUtil.dpToPx(getContext(), 8.0F);
		localLayoutParams1.bottomMargin = DensityUtil.dpToPx(getContext(), 8.0F);
		this.builder.messageView = new TextView(getContext());
		this.builder.messageView.setVisibility(View.GONE);
		this.builder.messageView.setTextSize(2, 13.0F);
		this.builder.messageView.setTextColor(-1);
		LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
				-2, -2);

		// Order of the adds sets the layout: progress view on top, then title, then message, all
		// inside the rounded background.
		this.builder.background.addView(this.builder.container);
		this.builder.container.addView(this.builder.contentFrame);
		this.builder.container.addView(this.builder.titleView,
				localLayoutParams1);
		this.builder.container.addView(this.builder.messageView,
				localLayoutParams2);
		setContentView(this.builder.background);
		Window localWindow = getWindow();
		// Clear window background, so the area outside the rounded corners shows through.
		localWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Flag 2 is FLAG_DIM_BEHIND. Its strength comes from builder.dimAmount, which is 0 unless
		// changed.
		localWindow.addFlags(2);
		WindowManager.LayoutParams localLayoutParams = localWindow
				.getAttributes();
		localLayoutParams.dimAmount = this.builder.dimAmount;
		localWindow.setAttributes(localLayoutParams);
		// Touches outside never close the dialog. The back key follows builder.cancelable.
		setCanceledOnTouchOutside(false);
		setCancelable(this.builder.cancelable);
		this.builder.background.setFillColor(this.builder.backgroundColor);
		this.builder.background.setCornerRadius(this.builder.cornerRadius);
		ViewGroup.LayoutParams localLayoutParams3 = new ViewGroup.LayoutParams(
				-2, -2);
		// Relies on setView having run already; the builder constructor always sets a style first.
		this.builder.contentFrame.addView(this.contentView,
				localLayoutParams3);
		// Max and value reach only views that implement those interfaces.
		if (this.determinateView != null) {
			this.determinateView.setMax(this.builder.max);
		}
		if (this.progressValueSetter != null) {
			this.progressValueSetter.setValue(this.builder.progress);
		}
		// Title and message start GONE. They become visible only if set before creation.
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
	 * Null is ignored, so the earlier view stays. A view may implement one setter interface, both
	 * or neither.
	 */
	public final void setView(View paramView) {
		if (paramView != null) {
			this.determinateView = (paramView instanceof ProgressMaxSetter)
					? ((ProgressMaxSetter) paramView) : null;
			this.progressValueSetter = (paramView instanceof ProgressValueSetter)
					? ((ProgressValueSetter) paramView) : null;
			this.contentView = paramView;
		}
	}
}
