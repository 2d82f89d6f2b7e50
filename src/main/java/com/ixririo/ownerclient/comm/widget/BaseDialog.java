/*
 * Builds a themed dialog from values stored by chained builder setters. Each setter only stores a
 * value and returns the builder. Nothing is inflated until create(), which reads every stored
 * field at once, so setters called later do not change a dialog that is already built. create()
 * inflates the layout, fills in the positive button, the optional close view and the message area,
 * and passes clicks to the caller's DialogInterface listeners with the dialog as the first
 * argument. The returned dialog is not shown; the caller must call show().
 */
package com.ixririo.ownerclient.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririo.ownerclient.R;

/**
 * @Description: 基类dialog
 */

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each field keeps its Java default (null, 0 or false) unless a default is written beside it,
     * and keeps it until its setter runs.
     */
    public static class BaseDialogBuilder {
        private Context context;
        /**
         * Controls only whether a touch outside the window cancels the dialog. It is passed to
         * setCanceledOnTouchOutside, not to Dialog.setCancelable.
         */
        private boolean cancelable = false;
        private boolean negativeVisible = true; // 默认显示
        private DialogInterface.OnClickListener positiveListener, negativeListener;
        private String positiveText;
        private String message;
        private View messageView;
        private String negativeText;
        /**
         * Zero means unset. A layoutRes of 0 selects layout_base_dialog. A backgroundRes of 0 goes
         * straight to setBackgroundResource, which removes the content area's background.
         */
        private int layoutRes, backgroundRes;
        private String titleText;

        public BaseDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 设置对话框主要内容
         *
         * @param message
         * @return
         */
        public BaseDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public BaseDialogBuilder setMessage(int message) {
            // The int overloads resolve the string resource through the context when the setter
            // runs, not in create().
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * 设置对话框标题
         *
         * @param title
         * @return
         */
        public BaseDialogBuilder setTitle(int title) {
            this.titleText = (String) context.getText(title);
            return this;
        }

        /**
         * 设置对话框标题
         *
         * @param title
         * @return
         */
        public BaseDialogBuilder setTitle(String title) {
            this.titleText = title;
            return this;
        }

        /**
         * 设置对话框主要内容
         *
         * @param messageView
         * @return
         */
        public BaseDialogBuilder setMessageView(View messageView) {
            this.messageView = messageView;
            return this;
        }

        public BaseDialogBuilder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }

        /**
         * 设置整个对话框布局样式，默认使用layout_base_dialog
         * 布局中必须包含id为
         * 1: iv_custom_dialog_negative (右上角的关闭按钮，属性使用{@link #setNegativeVisible(boolean visible)}和{@link #setNegativeButton(String negativeText, DialogInterface.OnClickListener listener)})
         * 2: ll_custom_dialog_content (背景，属性使用{@link #setBackgroundRes(int backgroundRes)})
         * 3: btn_custom_dialog_positive (确定按钮，属性使用{@link #setPositiveButton(int positiveText, DialogInterface.OnClickListener listener)})
         * 4: tv_custom_dialog_message 和 ll_message (放主要内容，属性使用{@link #setMessage(String message)} 和{@link #setMessageView(View messageView)})
         * <p/>
         *
         * @param layoutRes
         * @return
         */
        public BaseDialogBuilder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public BaseDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BaseDialogBuilder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        public BaseDialogBuilder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }

        public BaseDialogBuilder setNegativeButton(int negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeText);
            this.negativeListener = listener;
            return this;
        }

        public BaseDialogBuilder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 取消按钮是否显示，默认显示
         *
         * @param visible
         * @return
         */
        public BaseDialogBuilder setNegativeVisible(boolean visible) {
            this.negativeVisible = visible;
            return this;
        }


        /**
         * Listeners receive the dialog and a BUTTON_ constant, but nothing here dismisses the
         * dialog, so a listener that wants it closed must call dismiss() itself.
         */
        public BaseDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 设置自定义Dialog主题样式
            final BaseDialog dialog = new BaseDialog(context, R.style.custom_dialog);
            // Example: with no setLayoutRes call, layoutRes is 0 and layout_base_dialog is
            // inflated; after setLayoutRes(R.layout.x), that layout is used and must contain the
            // ids listed on setLayoutRes.
            View layout = inflater.inflate(layoutRes == 0 ? R.layout.layout_base_dialog : layoutRes, null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // There is no null check here, so any custom layout must provide
            // ll_custom_dialog_content.
            layout.findViewById(R.id.ll_custom_dialog_content).setBackgroundResource(backgroundRes);

            // 设置按钮
            ((TextView) layout.findViewById(R.id.btn_custom_dialog_positive)).setText(positiveText);
            // The positive text is always set, and a null text shows as empty. Without a listener,
            // no click handler is attached, so tapping the button has no effect on the dialog.
            if (positiveListener != null) {
                ((Button) layout.findViewById(R.id.btn_custom_dialog_positive)).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            Log.i("BaseDialog", "------------dialgo: " + negativeText);

            // 设置取消按钮
            View negativeView = layout.findViewById(R.id.iv_custom_dialog_negative);
            // Custom layouts may leave out the close view. Then findViewById returns null and both
            // its visibility and its click handling are skipped. Visibility is applied even when
            // there is no listener, and a visible close view with no listener does not close the
            // dialog when tapped.
            if (negativeView != null) {
                // 设置取消按钮是否显示
                negativeView.setVisibility(negativeVisible ? View.VISIBLE : View.GONE);
                // 设置取消按钮点击事件
                if (negativeListener != null) {
                    negativeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            }
            // When there is text, it goes into tv_custom_dialog_message, and any messageView is
            // appended after whatever ll_message already holds, so both are shown.
            if ((message != null)) {
                ((TextView) layout.findViewById(R.id.tv_custom_dialog_message)).setText(message);

                if (messageView != null) {
                    ((LinearLayout) layout.findViewById(R.id.ll_message)).addView(messageView);
                }
            } else {
                // When there is no text, ll_message is emptied first, so the custom view becomes
                // its only child and fills it. With neither text nor view, the message content
                // stays as inflated.
                if (messageView != null) {
                    ((LinearLayout) layout.findViewById(R.id.ll_message)).removeAllViews();
                    ((LinearLayout) layout.findViewById(R.id.ll_message)).addView(
                            messageView,
                            new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            // This runs after every child is filled in, so the dialog holds the finished layout.
            // The back key still cancels the dialog because the builder never calls
            // Dialog.setCancelable.
            dialog.setContentView(layout);
            //设置点击外部时窗口是否消失
            dialog.setCanceledOnTouchOutside(cancelable);

            return dialog;
        }
    }
}
