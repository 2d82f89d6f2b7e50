/*
 * Builds a dialog from one layout (layoutId, or layout_dialog_normal when it is 0) holding a
 * title, a message or custom content, and up to two buttons. CustomDialogBuilder only collects
 * values through chained setters; create() inflates the layout, fills it and returns the dialog
 * without showing it. Button clicks call the given listener with the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE; the handlers set in create() do not dismiss the dialog themselves.
 */
package com.ixririo.ownerclient.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririo.ownerclient.R;

/**
 * 自定义Dialog
 */
public class CustomDialog2 extends Dialog {

    public CustomDialog2(Context context) {
        super(context);
    }

    public CustomDialog2(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds values until create(); unset text fields stay null and layoutId stays 0, which selects
     * the default layout.
     */
    public static class CustomDialogBuilder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private String message;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private View contentView;
        private int layoutId;


        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 设置对话框内容
         */
        public CustomDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置对话框内容
         */
        public CustomDialogBuilder setMessage(int message) {
            // The resource must be plain text: getText returns a CharSequence, and the String cast
            // holds only for unstyled strings. The same applies to every int overload here.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置对话框标题
         */
        public CustomDialogBuilder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public CustomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomDialogBuilder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置对话框确定按钮文本
         */
        public CustomDialogBuilder setPositiveButton(int msgId,
                                                     DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(msgId);
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String msg,
                                                     DialogInterface.OnClickListener listener) {
            this.positiveButtonText = msg;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(int msgId,
                                                     DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(msgId);
            this.negativeListener = listener;
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String msg,
                                                     DialogInterface.OnClickListener listener) {
            this.negativeButtonText = msg;
            this.negativeListener = listener;
            return this;
        }

        /**
         * A custom layout must contain tv_custom_dialog_positive and tv_custom_dialog_negative,
         * and dialog_btn_dividing_line whenever a button is left out. Title, message and content
         * ids are looked up only when those values are set.
         */
        public CustomDialogBuilder setLayout(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * Message takes precedence over contentView: custom content replaces the template's
         * content only when message is null, and if both are null the layout's own content stays.
         */
        public CustomDialog2 create() {
            final CustomDialog2 dialog;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new CustomDialog2(context, R.style.custom_dialog);
            // Inflating with a null parent drops the root's layout params; the WRAP_CONTENT params
            // passed to addContentView are used instead.
            View layout = inflater.inflate(layoutId != 0 ? layoutId : R.layout.layout_dialog_normal, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (!TextUtils.isEmpty(title)) {
                ((TextView) layout.findViewById(R.id.tv_custom_dialog_title))
                        .setText(title);
            }

            // set the confirm button
            if (positiveButtonText != null) {
                ((TextView) layout.findViewById(R.id.tv_custom_dialog_positive))
                        .setText(positiveButtonText);
                // With text but no listener the button is shown with no click handler set here.
                if (positiveListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_custom_dialog_positive)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // dialog is a final local, which lets this anonymous handler pass it
                            // to the listener.
                            positiveListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.dialog_btn_dividing_line).setVisibility(View.GONE);
                // One divider sits between the two buttons, so it is hidden when either button is
                // missing.
                layout.findViewById(R.id.tv_custom_dialog_positive).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            Log.i("CustomDialog", "------------dialgo: " + negativeButtonText);
            // Unlike the positive button, an empty string also hides this one: positive checks
            // only for null, while this check treats "" as missing.
            if (!TextUtils.isEmpty(negativeButtonText)) {
                ((TextView) layout.findViewById(R.id.tv_custom_dialog_negative))
                        .setText(negativeButtonText);
                if (negativeListener != null) {
                    ((TextView) layout.findViewById(R.id.tv_custom_dialog_negative)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeListener.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                Log.i("CustomDialog", "--------null----dialgo: " + negativeButtonText);
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.dialog_btn_dividing_line).setVisibility(View.GONE);
                // Hiding the shared divider twice is harmless when both buttons are absent.
                layout.findViewById(R.id.tv_custom_dialog_negative).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.tv_custom_dialog_message)).setText(message);
            } else if (contentView != null) {
                ((LinearLayout) layout.findViewById(R.id.ll_custom_dialog_content))
                        .removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.ll_custom_dialog_content))
                        .addView(contentView, new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT));
            }
            // Returned unshown; the caller must call show().
            return dialog;
        }

    }
}
