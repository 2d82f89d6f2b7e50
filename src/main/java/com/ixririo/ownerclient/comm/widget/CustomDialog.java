/*
 * Builds a themed dialog whose title and body slots are filled with views supplied by the caller.
 * It uses the same chained-setter pattern as BaseDialog: setters only store values, and create()
 * inflates the layout, wires the buttons and returns the dialog without showing it. Clicks on the
 * positive button and on the close view are passed to DialogInterface listeners along with the new
 * dialog, and neither click dismisses it automatically. An optional dismiss listener is attached
 * to the dialog itself.
 */
package com.ixririo.ownerclient.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

    public static class CustomDialogBuilder {
        private Context context;
        /**
         * Passed only to setCanceledOnTouchOutside; the back key still cancels the dialog because
         * Dialog.setCancelable is never called.
         */
        private boolean cancelable = false;
        private boolean negativeVisible = true; // 默认显示
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private DialogInterface.OnDismissListener dismissListener;
        private String positiveText;
        /**
         * Zero means unset, and create() then selects layout_custom_bank_transfer_dialog.
         */
        private int layoutId;
        private View titleView, contentView; // 对话框主要标题和内容

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }


        public CustomDialogBuilder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public CustomDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(int positiveText,
                                                     DialogInterface.OnClickListener listener) {
            // The string resource is resolved when this setter runs.
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String positiveText,
                                                     DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * No text is taken for the negative action because it is a close view. Setting this
         * listener is also what turns on that view's setup in create().
         */
        public CustomDialogBuilder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * 取消按钮是否显示，默认显示
         *
         * @param visible
         * @return
         */
        public CustomDialogBuilder setNegativeVisible(boolean visible) {
            // Read only when a negative listener is set. Without one, setNegativeVisible(false)
            // leaves the close view as the layout declares it.
            this.negativeVisible = visible;
            return this;
        }

        public CustomDialogBuilder setTitleView(View titleView) {
            this.titleView = titleView;
            return this;
        }

        public CustomDialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public CustomDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 设置自定义Dialog主题样式
            final CustomDialog dialog = new CustomDialog(context, R.style.custom_dialog);
            // Example: with no setLayoutId call, the bank transfer layout is used. A custom layout
            // must contain btn_custom_dialog_positive, because it is looked up without a null
            // check. It needs the title or content frame only when the matching view is set.
            View layout = inflater.inflate(layoutId == 0 ?
                    R.layout.layout_custom_bank_transfer_dialog : layoutId, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 设置按钮
            ((TextView) layout.findViewById(R.id.btn_custom_dialog_positive)).setText(positiveText);
            if (positiveListener != null) {
                ((Button) layout.findViewById(R.id.btn_custom_dialog_positive)).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }

            // Unlike in BaseDialog, the close view's visibility and click handler are both set
            // only inside this branch. The null check lets a layout without
            // iv_custom_dialog_negative work.
            if (negativeListener != null) {
                // 设置取消按钮
                View negativeView = layout.findViewById(R.id.iv_custom_dialog_negative);
                if (negativeView != null) {
                    negativeView.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
                    negativeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }

            // 设置消失监听器
            if (dismissListener != null) {
                // Runs on any dismissal of the dialog, whether from dismiss() in a button listener
                // or from cancelling.
                dialog.setOnDismissListener(dismissListener);
            }

            // Each slot is emptied before the caller's view is added, so that view replaces the
            // placeholder content and fills the frame. A null view leaves the inflated placeholder
            // untouched.
            if (titleView != null) {
                ((FrameLayout) layout.findViewById(R.id.fl_custom_dialog_title)).removeAllViews();
                ((FrameLayout) layout.findViewById(R.id.fl_custom_dialog_title)).addView(
                        titleView,
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if (contentView != null) {
                ((FrameLayout) layout.findViewById(R.id.fl_custom_dialog_content)).removeAllViews();
                ((FrameLayout) layout.findViewById(R.id.fl_custom_dialog_content)).addView(
                        contentView,
                        new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
            }

            dialog.setContentView(layout);
            //设置点击外部时窗口是否消失
            dialog.setCanceledOnTouchOutside(cancelable);

            return dialog;
        }
    }
}
