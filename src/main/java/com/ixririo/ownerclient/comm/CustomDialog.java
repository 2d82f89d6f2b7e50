/*
 * Builds a dialog from one fixed layout. A Builder collects a title, a message or a custom content
 * view, and up to two button labels with their listeners. create() then inflates the layout into a
 * new dialog styled with custom_dialog and fills in or hides each part. Setters return the builder
 * so calls can be chained, and only create() reads the collected values, so everything must be set
 * before calling it. create() returns the dialog without showing it; the caller calls show().
 */
package com.ixririo.ownerclient.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririo.ownerclient.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the collected values until create() runs. Each create() call builds a fresh dialog
     * from the current values, so one builder can produce several dialogs.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String positiveText, negativeText;
        private View contentView;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The int overloads read the text through the context. getText returns a CharSequence, so
         * the resource must be plain, unstyled text for the cast to String to succeed.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Calling a button setter again replaces both the label and the listener.
         */
        public Builder setPositiveButton(int positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Steps run in a fixed order: inflate, set the title, configure the positive button,
         * configure the negative button, then fill the body. A non-null message wins, and the
         * content view is then ignored. Only when the message is null does the content view
         * replace everything in the content area. With neither set, the layout's own body stays as
         * inflated.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);

            // Inflated with a null parent, so the size comes from the params passed to
            // addContentView just below.
            View layout = inflater.inflate(R.layout.layout_dialog_normal, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.tv_custom_dialog_title)).setText(title);


            // set the confirm button
            if (positiveText != null) {
                ((TextView) layout.findViewById(R.id.tv_custom_dialog_positive))
                        .setText(positiveText);

                // A label with no listener is still shown, but clicking it does nothing. The
                // wrapper passes this dialog and BUTTON_POSITIVE to the listener and does not
                // dismiss the dialog itself, so the listener must dismiss it if that is wanted.
                if (positiveListener != null) {
                    (layout.findViewById(R.id.tv_custom_dialog_positive))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                (layout.findViewById(R.id.tv_custom_dialog_positive))
                        .setVisibility(View.GONE);
            }

            // Logs the negative label before branching, so a null label is logged here and again
            // in the else branch.
            Log.i("CustomDialog", "------------dialgo: " + negativeText);
            // set the cancel button
            if (negativeText != null) {
                ((TextView) layout
                        .findViewById(R.id.tv_custom_dialog_negative))
                        .setText(negativeText);

                // Same wrapping as the positive button, reporting BUTTON_NEGATIVE; dismissing is
                // left to the listener.
                if (negativeListener != null) {
                    ((TextView) layout
                            .findViewById(R.id.tv_custom_dialog_negative))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                Log.i("CustomDialog", "--------null----dialgo: " + negativeText);
                (layout.findViewById(R.id.tv_custom_dialog_negative))
                        .setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_custom_dialog_message))
                        .setText(message);
            } else if (contentView != null) {
                // if no message set add the contentView tp the dialog body
                ((LinearLayout) layout.findViewById(R.id.ll_custom_dialog_content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.ll_custom_dialog_content))
                        .addView(contentView, new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            return dialog;
        }

    }

}
