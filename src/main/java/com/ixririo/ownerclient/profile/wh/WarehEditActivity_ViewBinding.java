/*
 * Connects WarehEditActivity's layout to its fields and click handler. Each view is looked up by
 * id and cast where a field needs it, and each clickable view gets a debouncing listener that
 * forwards to the activity's onClick. Every clickable view is also kept in a field here, so unbind
 * can detach its listener. unbind clears the activity's bound fields and all six listeners, and
 * may run only once per instance.
 */
package com.ixririo.ownerclient.profile.wh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class WarehEditActivity_ViewBinding implements Unbinder {
  private WarehEditActivity target;

  private View viewEtUpdateWareName;

  private View viewEtUpdateWareAddr;

  private View viewTvUpdateDelWare;

  private View viewTvUpdateWarehouse;

  private View viewLlUpdateWareCity;

  private View viewTvGoBack;

  @UiThread
  public WarehEditActivity_ViewBinding(WarehEditActivity target) {
    // With only the activity given, lookups start from the window's decor view, which holds the
    // whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarehEditActivity_ViewBinding(final WarehEditActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the layout lacks the
    // id, so a renamed id fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.et_update_ware_name, "field 'et_name' and method 'onClick'");
    target.et_name = Utils.castView(view, R.id.et_update_ware_name, "field 'et_name'", EditText.class);
    viewEtUpdateWareName = view;
    // DebouncingOnClickListener drops taps that follow another too closely, so a quick double tap
    // on save or delete reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The city text view gets a field only; taps on the city area are caught by
    // ll_update_ware_city below.
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_update_ware_city, "field 'tv_city'", TextView.class);
    view = Utils.findRequiredView(source, R.id.et_update_ware_addr, "field 'et_address' and method 'onClick'");
    target.et_address = Utils.castView(view, R.id.et_update_ware_addr, "field 'et_address'", EditText.class);
    viewEtUpdateWareAddr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update_del_ware, "field 'tv_delete' and method 'onClick'");
    target.tv_delete = Utils.castView(view, R.id.tv_update_del_ware, "field 'tv_delete'", TextView.class);
    viewTvUpdateDelWare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update_warehouse, "field 'tv_update' and method 'onClick'");
    target.tv_update = Utils.castView(view, R.id.tv_update_warehouse, "field 'tv_update'", TextView.class);
    viewTvUpdateWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This row has no field in the activity, only a click binding, so its view reference is held
    // here alone.
    view = Utils.findRequiredView(source, R.id.ll_update_ware_city, "method 'onClick'");
    viewLlUpdateWareCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_back, "method 'onClick'");
    viewTvGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WarehEditActivity target = this.target;
    // A second unbind throws instead of doing nothing, because target was nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.tv_city = null;
    target.et_address = null;
    target.tv_delete = null;
    target.tv_update = null;

    viewEtUpdateWareName.setOnClickListener(null);
    viewEtUpdateWareName = null;
    viewEtUpdateWareAddr.setOnClickListener(null);
    viewEtUpdateWareAddr = null;
    viewTvUpdateDelWare.setOnClickListener(null);
    viewTvUpdateDelWare = null;
    viewTvUpdateWarehouse.setOnClickListener(null);
    viewTvUpdateWarehouse = null;
    viewLlUpdateWareCity.setOnClickListener(null);
    viewLlUpdateWareCity = null;
    viewTvGoBack.setOnClickListener(null);
    viewTvGoBack = null;
  }
}
