/*
 * Binds AddWarehouseActivity's name, address, city row and city text fields to views under a root
 * view. It gives the name, address, city row, submit and back views debounced click listeners that
 * all call the activity's single onClick. unbind clears the fields and listeners, and may run only
 * once after construction.
 */
package com.ixririo.ownerclient.profile.wh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class AddWarehouseActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null is what marks the bindings as already
   * released.
   */
  private AddWarehouseActivity target;

  /**
   * Each clickable view is kept in its own field so unbind can detach its listener without looking
   * it up again.
   */
  private View viewEtUpdateWareName;

  private View viewLlUpdateWareCity;

  private View viewEtUpdateWareAddr;

  private View viewTvUpdateWarehouse;

  private View viewTvGoBack;

  @UiThread
  public AddWarehouseActivity_ViewBinding(AddWarehouseActivity target) {
    // Searches the whole window from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddWarehouseActivity_ViewBinding(final AddWarehouseActivity target, View source) {
    this.target = target;

    View view;
    // The name field is both a bound field and a click source, so one lookup supplies both.
    view = Utils.findRequiredView(source, R.id.et_update_ware_name, "field 'et_name' and method 'onClick'");
    target.et_name = Utils.castView(view, R.id.et_update_ware_name, "field 'et_name'", EditText.class);
    viewEtUpdateWareName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_update_ware_addr, "field 'et_addr' and method 'onClick'");
    target.et_addr = Utils.castView(view, R.id.et_update_ware_addr, "field 'et_addr'", EditText.class);
    viewEtUpdateWareAddr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update_ware_city, "field 'llUpdateWareCity' and method 'onClick'");
    target.llUpdateWareCity = Utils.castView(view, R.id.ll_update_ware_city, "field 'llUpdateWareCity'", LinearLayout.class);
    viewLlUpdateWareCity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The city text view is a field only, with no listener; taps reach onClick through the
    // enclosing city row.
    target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_update_ware_city, "field 'tv_city'", TextView.class);
    // The submit view has a listener but no field, so it is stored only for unbind.
    view = Utils.findRequiredView(source, R.id.tv_update_warehouse, "method 'onClick'");
    viewTvUpdateWarehouse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_back, "method 'onClick'");
    viewTvGoBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddWarehouseActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_name = null;
    target.et_addr = null;
    target.llUpdateWareCity = null;
    target.tv_city = null;

    // Each listener captures the activity, so each one is detached before the view reference is
    // dropped.
    viewEtUpdateWareName.setOnClickListener(null);
    viewEtUpdateWareName = null;
    viewLlUpdateWareCity.setOnClickListener(null);
    viewLlUpdateWareCity = null;
    viewEtUpdateWareAddr.setOnClickListener(null);
    viewEtUpdateWareAddr = null;
    viewTvUpdateWarehouse.setOnClickListener(null);
    viewTvUpdateWarehouse = null;
    viewTvGoBack.setOnClickListener(null);
    viewTvGoBack = null;
  }
}
