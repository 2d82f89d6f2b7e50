/*
 * Shows a full-width popup with a close icon at the bottom of an activity, wraps a view supplied
 * by the caller, and dims the host window while the popup is open. All setup, including the dim,
 * happens in the constructor through initView, so the activity is dimmed as soon as the popup is
 * built. show() then anchors it to the decor view. Each dismissal path goes through the overridden
 * dismiss(), which restores full alpha. The context is cast to Activity, so it must be one.
 */
package com.ixririo.ownerclient.comm.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;

/**
 * @Description: 基类popwindow
 */

public class BasePopWindow extends PopupWindow implements View.OnClickListener {

    private View rootView;
    ImageView ivClose;
    LinearLayout linearContainer;
    protected Context context;
    /**
     * Top margin for the close icon, in dp. A value of 0 or less keeps the margin from the layout.
     */
    int closeMarginTop;


    public BasePopWindow(Context ctx, View view, int top, int height) {
        this(ctx, view, top, height, 0);
    }

    /**
     * top, height and closeMarginTop are all in dp and are converted with dpToPx.
     */
    public BasePopWindow(Context ctx, View view, int top, int height, int closeMarginTop) {
        super(ctx);

        context = ctx;
        this.closeMarginTop = closeMarginTop;

        initView(ctx, view, top, height);


    }


    public void initView(Context ctx, View view, int top, int height) {
        this.rootView = LayoutInflater.from(ctx).inflate(R.layout.layout_base_popwindow,
                null);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_close);
        linearContainer = (LinearLayout) rootView.findViewById(R.id.linear_container);
        if (view != null) {
            linearContainer.addView(view);
        }

        //设置关闭按钮离顶部的距离
        if (closeMarginTop > 0) {
            // Assumes iv_close sits in a RelativeLayout. Example: a closeMarginTop of 20 replaces
            // only the top margin with dpToPx(ctx, 20) and keeps the left, right and bottom
            // margins from the XML.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivClose.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, BitmapHandler.dpToPx(ctx, closeMarginTop),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            ivClose.setLayoutParams(layoutParams);
        }

        // top becomes the container's top padding, which pushes the caller's view down by that
        // many dp.
        linearContainer.setPadding(0, BitmapHandler.dpToPx(ctx, top), 0, 0);
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(BitmapHandler.dpToPx(ctx, height));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim_style);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable());
        new ColorDrawable(0xffffff);
        backgroundAlpha((Activity) ctx, 0.6f);
        // 设置点击外部关闭弹出窗体，并可获取焦点
        this.setOutsideTouchable(true);
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // or the back key dismiss the popup, and that runs the overridden dismiss().
        this.setFocusable(true);

        ivClose.setOnClickListener(this);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param activity
     */
    public void backgroundAlpha(Activity activity, float bgAlpha) {

        // Changes the alpha of the whole activity window; the changed params take effect only
        // through setAttributes at the end. Exactly 1 clears FLAG_DIM_BEHIND, and any other value,
        // such as 0.6, sets it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);

    }

    public ViewGroup getRootView() {
        return (ViewGroup) rootView;
    }

    public LinearLayout getLinearContainer() {
        return linearContainer;
    }

    public void show(Activity activity) {
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {
        backgroundAlpha((Activity) context, 1f);
        dismiss();
    }

    @Override
    public void dismiss() {
        // context is null after dismiss(boolean), so this guard makes a later dismissal skip the
        // alpha restore instead of failing on the cast.
        if (context != null) {
            backgroundAlpha((Activity) context, 1f);
        }
        super.dismiss();

    }

    /**
     * The flag is ignored. Later calls to onClick after this cast a null context and
     * throw NullPointerException.
     */
    public void dismiss(boolean b) {
        this.dismiss();

        context = null;
        rootView = null;
        linearContainer = null;
    }

    public ImageView getIvClose() {
        return ivClose;
    }

    /**
     * Acts on the inflated root rather than linearContainer, and does nothing once
     * dismiss(boolean) has cleared rootView.
     */
    public void removeAllViews() {
        if (rootView != null && rootView instanceof ViewGroup){
            ((ViewGroup) rootView).removeAllViews();
        }
    }

    public void removeView(View view) {
        if (rootView != null && rootView instanceof ViewGroup){
            ((ViewGroup) rootView).removeView(view);
        }
    }
}
