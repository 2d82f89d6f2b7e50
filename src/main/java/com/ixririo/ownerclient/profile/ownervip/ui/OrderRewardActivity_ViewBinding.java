/*
 * Connects OrderRewardActivity's four view fields to views found under a source view and sends
 * clicks on tv_go_back to onViewClicked through a debouncing listener. unbind undoes this: it
 * clears the fields and detaches the listener.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class OrderRewardActivity_ViewBinding implements Unbinder {
    private OrderRewardActivity target;

    private View goBackView;

    @UiThread
    public OrderRewardActivity_ViewBinding(OrderRewardActivity target) {
        // With only an activity, the search starts at its window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderRewardActivity_ViewBinding(final OrderRewardActivity target, View source) {
        this.target = target;

        View view;
        // A missing view makes this lookup throw, and the description string becomes part of that
        // error message.
        view = Utils.findRequiredView(source, R.id.tv_go_back, "field 'tvGoBack' and method 'onViewClicked'");
        target.tvGoBack = Utils.castView(view, R.id.tv_go_back, "field 'tvGoBack'", TextView.class);
        // The clicked view is kept so that unbind can remove its listener even after the field has
        // been nulled.
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
        target.tabMain = Utils.findRequiredViewAsType(source, R.id.tab_order_reward_main, "field 'tabMain'", TabLayout.class);
        target.vpMain = Utils.findRequiredViewAsType(source, R.id.vp_order_reward_main, "field 'vpMain'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderRewardActivity target = this.target;
        // A second call to unbind throws, because target is cleared on the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvGoBack = null;
        target.tvTitleBar = null;
        target.tabMain = null;
        target.vpMain = null;

        goBackView.setOnClickListener(null);
        goBackView = null;
    }
}
