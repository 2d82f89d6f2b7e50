/*
 * Binds OrdersSearchActivity's views and click handlers by id, and undoes the binding in unbind.
 * The constructor finds each required view in the source view and casts it into the activity's
 * field. For the five clickable ids, it keeps the view and installs a DebouncingOnClickListener
 * that calls onViewClicked. unbind sets the activity fields to null and removes the listeners, and
 * it may run only once.
 */
package com.ixririo.ownerclient.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class OrdersSearchActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees null and throws.
   */
  private OrdersSearchActivity target;

  /**
   * Clickable views are kept so unbind can remove their listeners.
   */
  private View goBackView;

  private View backView;

  private View searchView;

  private View departureView;

  private View terminalView;

  @UiThread
  public OrdersSearchActivity_ViewBinding(OrdersSearchActivity target) {
    // The window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrdersSearchActivity_ViewBinding(final OrdersSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and its message names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.tv_go_back, "field 'tvGoBack' and method 'onViewClicked'");
    target.tvGoBack = Utils.castView(view, R.id.tv_go_back, "field 'tvGoBack'", TextView.class);
    goBackView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_orders_back, "field 'ivOrdersBack' and method 'onViewClicked'");
    target.ivOrdersBack = Utils.castView(view, R.id.iv_orders_back, "field 'ivOrdersBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvOrdersSearch = Utils.findRequiredViewAsType(source, R.id.rv_orders_search, "field 'rvOrdersSearch'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDeparture = Utils.findRequiredViewAsType(source, R.id.tv_departure, "field 'tvDeparture'", TextView.class);
    target.tvTerminal = Utils.findRequiredViewAsType(source, R.id.tv_terminal, "field 'tvTerminal'", TextView.class);
    target.linearSearchContainer = Utils.findRequiredViewAsType(source, R.id.linear_search_container, "field 'linearSearchContainer'", LinearLayout.class);
    target.ptrOrdersList = Utils.findRequiredViewAsType(source, R.id.ptr_orders_list, "field 'ptrOrdersList'", PtrClassicFrameLayout.class);
    // ll_departure and ll_terminal have no field; only their click listeners are bound.
    view = Utils.findRequiredView(source, R.id.ll_departure, "method 'onViewClicked'");
    departureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_terminal, "method 'onViewClicked'");
    terminalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read and cleared first, so a repeated call fails at once instead of clearing the
    // fields twice.
    OrdersSearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoBack = null;
    target.tvTitleBar = null;
    target.ivOrdersBack = null;
    target.rvOrdersSearch = null;
    target.tvSearch = null;
    target.tvDeparture = null;
    target.tvTerminal = null;
    target.linearSearchContainer = null;
    target.ptrOrdersList = null;

    // Listeners are removed too, so these views no longer call into the activity.
    goBackView.setOnClickListener(null);
    goBackView = null;
    backView.setOnClickListener(null);
    backView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    departureView.setOnClickListener(null);
    departureView = null;
    terminalView.setOnClickListener(null);
    terminalView = null;
  }
}
