/*
 * Builds a modal confirmation dialog from the confirm/exit layout with a title, up to two buttons,
 * and either a text message or a caller-supplied view. Callers chain the builder's setters to
 * collect the text and listeners, then call create() once to inflate the layout and wire it.
 * Buttons whose text was never set are hidden. The finished dialog cannot be dismissed by back
 * press or an outside touch, so only the button listeners can close it.
 */
package cn.mibetia.supersdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.mibetia.supersdk.res.ResourceLoader;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the values collected by the setters until create() applies them; nothing touches a
     * view before create().
     */
    public static class ConfirmDialogBuilder {
        private String message;
        private String title;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private String positiveButtonText;
        private String negativeButtonText;
        private View customView;
        private Context context;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource id is resolved right away with the builder's context and stored as a
         * String, replacing any earlier message.
         */
        public ConfirmDialogBuilder setMessageRes(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public ConfirmDialogBuilder setTitleRes(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setCustomView(View v) {
            this.customView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         */
        public ConfirmDialogBuilder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         */
        public ConfirmDialogBuilder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and a new dialog from the current builder values, so
         * one builder can produce several independent dialogs.
         */
        public ConfirmDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog takes the SDK's own dialog style from ResourceLoader rather than the
            // default theme.
            final ConfirmDialog dialog = new ConfirmDialog(context, ResourceLoader.StyleIds.ewanDialog);
            View layout = inflater.inflate(ResourceLoader.LayoutIds.dialogForPayExit, null);
            // The content view is set again with setContentView near the end, after all child
            // views have been filled in.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set title
            ((TextView) layout.findViewById(ResourceLoader.ViewIds.customDialogTitle)).setText(title);
            // set the confirm button
            if (positiveButtonText != null) {
                ((Button) layout.findViewById(ResourceLoader.ViewIds.customDialogPositiveButton)).setText(positiveButtonText);
                // If the text is set but the listener is null, the button is shown but a click
                // does nothing.
                if (positiveListener != null) {
                    ((Button) layout.findViewById(ResourceLoader.ViewIds.customDialogPositiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The click is forwarded with this dialog and BUTTON_POSITIVE.
                                    // The dialog is not dismissed automatically, so the listener
                                    // must call dismiss itself.
                                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(ResourceLoader.ViewIds.customDialogPositiveButton).setVisibility(View.GONE);
            }

            // set the cancel button
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(ResourceLoader.ViewIds.customDialogNegativeButton))
                        .setText(negativeButtonText);
                if (negativeListener != null) {
                    ((Button) layout.findViewById(ResourceLoader.ViewIds.customDialogNegativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // The negative button works the same way, reporting
                                    // BUTTON_NEGATIVE and leaving dismissal to the listener.
                                    negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(ResourceLoader.ViewIds.customDialogNegativeButton).setVisibility(View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(ResourceLoader.ViewIds.customDialogMessage)).setText(message);
                ((TextView) layout.findViewById(ResourceLoader.ViewIds.customDialogMessage)).setMovementMethod(new ScrollingMovementMethod());
            } else if (customView != null) {
                // if no message set put the content view in the message view's place
                View messageView = layout.findViewById(ResourceLoader.ViewIds.customDialogMessage);
                // A message takes precedence; the custom view is used only when no message was
                // set. When both are null, the message view stays with its layout defaults.
                ViewGroup messageParent = (ViewGroup) messageView.getParent();
                // Reusing the message view's index keeps the custom view in the same position
                // among its siblings. For example, if the message is child 1, the custom view
                // becomes child 1.
                int messageIndex = messageParent.indexOfChild(messageView);
                messageParent.removeView(messageView);
                // The custom view is added with wrap_content in both directions, whatever layout
                // params it had before.
                messageParent.addView(customView, messageIndex, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Outside touches and the back key are both blocked, so a dialog whose two buttons are
            // hidden has no built-in way to close.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
