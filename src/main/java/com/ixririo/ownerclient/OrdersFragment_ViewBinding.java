/*
 * Binds the fragment's annotated fields to their views by id, and sends clicks on the search icon
 * to onViewClicked through a listener that ignores rapid repeat clicks. Each lookup is required,
 * so a missing view fails at bind time. unbind nulls every bound field and removes the click
 * listener; it can run once only, and a second call throws.
 */
package com.ixririo.ownerclient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OrdersFragment_ViewBinding implements Unbinder {
  private OrdersFragment target;

  private View ivOrderSearchView;

  @UiThread
  public OrdersFragment_ViewBinding(final OrdersFragment target, View source) {
    // The target is kept only so that unbind can clear its fields later.
    this.target = target;

    View view;
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.tv_go_back, "field 'goBack'", TextView.class);
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.iv_order_search, "field 'ivOrderSearch' and method 'onViewClicked'");
    target.ivOrderSearch = Utils.castView(view, R.id.iv_order_search, "field 'ivOrderSearch'", ImageView.class);
    // The view is kept so that unbind can detach its listener.
    ivOrderSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tabOrders = Utils.findRequiredViewAsType(source, R.id.tab_orders, "field 'tabOrders'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.ivOrderStatus = Utils.findRequiredViewAsType(source, R.id.iv_order_list_status, "field 'ivOrderStatus'", ImageView.class);
    target.mOrderListContentView = Utils.findRequiredViewAsType(source, R.id.rl_order_list_content_view, "field 'mOrderListContentView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrdersFragment target = this.target;
    // A null target means unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitleBar = null;
    target.goBack = null;
    target.ivOrderSearch = null;
    target.tabOrders = null;
    target.viewPager = null;
    target.ivOrderStatus = null;
    target.mOrderListContentView = null;

    // Detaching the listener drops its reference to the fragment.
    ivOrderSearchView.setOnClickListener(null);
    ivOrderSearchView = null;
  }
}
