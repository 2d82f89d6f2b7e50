/*
 * Shows a full-width, non-focusable popup pinned to the top centre of an activity's window. Height
 * and vertical offset are given in dp and converted to pixels. initView applies content, size and
 * animation, and show() places the popup offsetY pixels down from the top of the decor view.
 */
package com.ixririo.ownerclient.comm.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;

public class TopPopupWindow extends BasePopWindow {

    private int offsetY;

    public TopPopupWindow(Context context, View contentView, int offsetY, int height) {
        super(context, contentView, offsetY, height);
        // Converted here because show() needs pixels; the super call still receives the raw dp
        // value.
        this.offsetY = BitmapHandler.dpToPx(context, offsetY);
    }

    @Override
    public void initView(Context context, View contentView, int offsetY, int height) {
        // A null content view leaves the window without content, size or animation.
        if (contentView == null)
            return;
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(BitmapHandler.dpToPx(context, height));
        // Neither outside-touchable nor focusable, so the popup does not take input focus from the
        // activity.
        setOutsideTouchable(false);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.create_order_success_popwindow_anim_style);
    }

    @Override
    public void show(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offsetY);
    }
}
