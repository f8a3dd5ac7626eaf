/*
 * Builds a modal message dialog from the normal dialog layout with one positive button and either
 * a text message or a caller-supplied view. Callers set values on the builder, then call create()
 * to inflate and wire a new dialog. The message is aligned by its length. As with the confirm
 * dialog, back press and outside touches cannot close it.
 */
package cn.mibetia.supersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.mibetia.supersdk.res.ResourceLoader;

public class MessageDialog extends Dialog {

	public MessageDialog(Context context) {
		super(context);
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The builder stores the setter values, and create() reads them when it inflates the layout.
	 */
	public static class MessageDialogBuilder {
		private String message;
		private String title;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private String positiveButtonText;
		private String negativeButtonText;
		private View customView;
		private Context context;

		public MessageDialogBuilder(Context context) {
			this.context = context;
		}

		public MessageDialogBuilder setMessage(String message) {
			this.message = message;
			return this;
		}

		public MessageDialogBuilder setMessageRes(int message) {
			this.message = (String) context.getText(message);
			return this;
		}
		public MessageDialogBuilder setTitleRes(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public MessageDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public MessageDialogBuilder setCustomView(View v) {
			this.customView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 */
		public MessageDialogBuilder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public MessageDialogBuilder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 */
		public MessageDialogBuilder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public MessageDialogBuilder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		public MessageDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final MessageDialog dialog = new MessageDialog(context, ResourceLoader.StyleIds.ewanDialog);
			View layout = inflater.inflate(ResourceLoader.LayoutIds.dialogNormal, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(ResourceLoader.ViewIds.customDialogPositiveButton)).setText(positiveButtonText);
                // The click is forwarded with this dialog and BUTTON_POSITIVE. The listener must
                // dismiss the dialog itself, and without a listener the button does nothing.
                if (positiveListener != null) {
					((Button) layout.findViewById(ResourceLoader.ViewIds.customDialogPositiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(ResourceLoader.ViewIds.customDialogPositiveButton).setVisibility(View.GONE);
			}
			// set the content message
			if (message != null) {
				//调整提示文字位置
				if(message.length() >= 15){
					((TextView)layout.findViewById(ResourceLoader.ViewIds.customDialogMessage)).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				}else{
					((TextView)layout.findViewById(ResourceLoader.ViewIds.customDialogMessage)).setGravity(Gravity.CENTER);
				}
				((TextView) layout.findViewById(ResourceLoader.ViewIds.customDialogMessage)).setText(message);
				((TextView) layout.findViewById(ResourceLoader.ViewIds.customDialogMessage)).setMovementMethod(new ScrollingMovementMethod());
			} else if (customView != null) {
				// if no message set put the content view in the message view's place
				View messageView = layout.findViewById(ResourceLoader.ViewIds.customDialogMessage);
				// The custom view is used only when message is null. It replaces the message view
				// at the same child index, so layout order is kept.
				ViewGroup messageParent = (ViewGroup) messageView.getParent();
				int messageIndex = messageParent.indexOfChild(messageView);
				messageParent.removeView(messageView);
				// The custom view is forced to wrap_content in both directions.
				messageParent.addView(customView, messageIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Outside touches and the back key are disabled, so the positive button's listener is
			// the only shown way to close the dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(layout);
			dialog.setCancelable(false);
			return dialog;
		}
	}
}
