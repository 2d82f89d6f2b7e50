/*
 * Connects LoadListActivity's fields to the views in its layout by resource ID, and routes clicks
 * on the back text and the driver-signature image through debouncing listeners to onViewClicked.
 * Both clickable views are also kept here, so that unbind can remove their listeners after
 * clearing every bound field.
 */
package com.ixririo.ownerclient.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class LoadListActivity_ViewBinding implements Unbinder {
  private LoadListActivity target;

  /**
   * Held so that unbind can clear the back view's click listener.
   */
  private View viewGoBack;

  /**
   * Held so that unbind can clear the signature view's click listener.
   */
  private View viewDriverSign;

  @UiThread
  public LoadListActivity_ViewBinding(LoadListActivity target) {
    // Looks views up from the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoadListActivity_ViewBinding(final LoadListActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up once, cast for its field, and then given the listener. The
    // description names both the field and the method for ButterKnife's error message if the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.tv_go_back, "field 'tvGoBack' and method 'onViewClicked'");
    target.tvGoBack = Utils.castView(view, R.id.tv_go_back, "field 'tvGoBack'", TextView.class);
    viewGoBack = view;
    // Repeated quick clicks are filtered by ButterKnife's debouncing before onViewClicked runs,
    // which ends up with back doing finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fails with ButterKnife's error if the layout lacks the ID or the view has another type, so
    // every ID here must exist in activity_goods_list.
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    target.tvLoad = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tvLoad'", TextView.class);
    target.clGoodList = Utils.findRequiredViewAsType(source, R.id.cl_good_list, "field 'clGoodList'", CoordinatorLayout.class);
    target.rvImgGoods = Utils.findRequiredViewAsType(source, R.id.rv_img_goods, "field 'rvImgGoods'", RecyclerView.class);
    target.tvMark = Utils.findRequiredViewAsType(source, R.id.tv_mark, "field 'tvMark'", TextView.class);
    target.rvImgMark = Utils.findRequiredViewAsType(source, R.id.rv_img_mark, "field 'rvImgMark'", RecyclerView.class);
    target.tvEnter = Utils.findRequiredViewAsType(source, R.id.tv_enter, "field 'tvEnter'", TextView.class);
    target.rvImgWarehouse = Utils.findRequiredViewAsType(source, R.id.rv_img_warehouse, "field 'rvImgWarehouse'", RecyclerView.class);
    target.linearDriver = Utils.findRequiredViewAsType(source, R.id.linear_driver, "field 'linearDriver'", LinearLayout.class);
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tv_driver_name, "field 'tvDriverName'", TextView.class);
    target.tvDriverDate = Utils.findRequiredViewAsType(source, R.id.tv_driver_date, "field 'tvDriverDate'", TextView.class);
    target.tvDriverTime = Utils.findRequiredViewAsType(source, R.id.tv_driver_time, "field 'tvDriverTime'", TextView.class);
    target.linearMark = Utils.findRequiredViewAsType(source, R.id.linear_mark, "field 'linearMark'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_driver_sign, "field 'ivDriverSign' and method 'onViewClicked'");
    target.ivDriverSign = Utils.castView(view, R.id.iv_driver_sign, "field 'ivDriverSign'", ImageView.class);
    viewDriverSign = view;
    // Signature clicks go to the same onViewClicked method, which tells the two views apart by ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.linear_date_time = Utils.findRequiredViewAsType(source, R.id.linear_date_time, "field 'linear_date_time'", LinearLayout.class);
    target.llCargo = Utils.findRequiredViewAsType(source, R.id.ll_cargo, "field 'llCargo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoadListActivity target = this.target;
    // Guards against a second unbind, since target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the activity's references to its views.
    target.tvGoBack = null;
    target.tvTitleBar = null;
    target.tvLoad = null;
    target.clGoodList = null;
    target.rvImgGoods = null;
    target.tvMark = null;
    target.rvImgMark = null;
    target.tvEnter = null;
    target.rvImgWarehouse = null;
    target.linearDriver = null;
    target.tvDriverName = null;
    target.tvDriverDate = null;
    target.tvDriverTime = null;
    target.linearMark = null;
    target.ivDriverSign = null;
    target.linear_date_time = null;
    target.llCargo = null;

    // Removing the listeners drops the anonymous listeners' captured references to the activity.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewDriverSign.setOnClickListener(null);
    viewDriverSign = null;
  }
}
