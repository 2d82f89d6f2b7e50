/*
 * Connects WareSearchActivity's bound fields and click handling to the views under a root view,
 * and undoes it in unbind. The constructor looks up each required view and casts it to its field's
 * type. Six clickable views get a debouncing listener that routes clicks to the activity's
 * onClick. Each of these is also kept in a field of its own so unbind can clear its listener;
 * unbind then nulls the activity's fields and may run only once.
 */
package com.ixririo.ownerclient.homepage.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.widget.FlowTagLayout;

public class WareSearchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private WareSearchActivity activity;

  /**
   * Kept only so unbind can detach the click listeners.
   */
  private View searchEditView;
  private View shaderView;
  private View backView;
  private View addWarehouseView;
  private View cancelView;
  private View emptyAddView;

  @UiThread
  public WareSearchActivity_ViewBinding(WareSearchActivity activity) {
    // Uses the window's decor view as the lookup root, so every view in the activity's window can
    // be found.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public WareSearchActivity_ViewBinding(final WareSearchActivity activity, View source) {
    this.activity = activity;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    activity.mHotWarehouseRv =
        Utils.findRequiredViewAsType(source, R.id.ft_hot_warehouse, "field 'mHotWarehouseRv'",
            FlowTagLayout.class);
    activity.mHistoryWarehouseRv =
        Utils.findRequiredViewAsType(source, R.id.ft_history_warehouse, "field 'mHistoryWarehouseRv'",
            FlowTagLayout.class);
    View view =
        Utils.findRequiredView(source, R.id.et_search_warehouse, "field 'mSearchText' and method 'onClick'");
    activity.mSearchText =
        Utils.castView(view, R.id.et_search_warehouse, "field 'mSearchText'", EditText.class);
    searchEditView = view;
    // DebouncingOnClickListener ignores a click that comes before the previous one has been
    // cleared on the main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view =
        Utils.findRequiredView(source, R.id.search_warehouse_shader, "field 'mAlphaView' and method 'onClick'");
    activity.mAlphaView = view;
    shaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    activity.hot_history_view =
        Utils.findRequiredViewAsType(source, R.id.ll_search_hot_history, "field 'hot_history_view'",
            LinearLayout.class);
    activity.no_warehouse =
        Utils.findRequiredViewAsType(source, R.id.ll_search_warehouse_no, "field 'no_warehouse'",
            LinearLayout.class);
    // Views bound only for onClick get no activity field, just the listener.
    view = Utils.findRequiredView(source, R.id.tv_go_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_add_warehouse, "method 'onClick'");
    addWarehouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_warehouse_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_not_search_add_warehouse, "method 'onClick'");
    emptyAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WareSearchActivity activity = this.activity;
    // A second unbind throws, because the activity reference is already cleared.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.mHotWarehouseRv = null;
    activity.mHistoryWarehouseRv = null;
    activity.mSearchText = null;
    activity.mAlphaView = null;
    activity.hot_history_view = null;
    activity.no_warehouse = null;

    // Clearing the listeners stops these views from holding the activity through the anonymous
    // listener classes.
    searchEditView.setOnClickListener(null);
    searchEditView = null;
    shaderView.setOnClickListener(null);
    shaderView = null;
    backView.setOnClickListener(null);
    backView = null;
    addWarehouseView.setOnClickListener(null);
    addWarehouseView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    emptyAddView.setOnClickListener(null);
    emptyAddView = null;
  }
}
