/*
 * Connects OrderPayActivity's view fields to views found by id in a given view tree, and
 * disconnects them again. Each lookup checks that the view exists and has the expected type.
 * unbind sets every field back to null so the views can be released, and it may run only once.
 */
package com.ixririo.ownerclient.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class OrderPayActivity_ViewBinding implements Unbinder {
  private OrderPayActivity target;

  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target) {
    // With no root given, the search uses the activity window's decor view, which holds the whole
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws an exception naming the field if the id is missing or
    // the view has another type, so a layout mismatch shows up here.
    target.sv_order_pay_content = Utils.findRequiredViewAsType(source, R.id.sv_order_pay_content, "field 'sv_order_pay_content'", ScrollView.class);
    target.mGoPay = Utils.findRequiredViewAsType(source, R.id.tv_goto_pay_order, "field 'mGoPay'", TextView.class);
    target.mVoucherCount = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_voucher_count, "field 'mVoucherCount'", TextView.class);
    target.llComplexOrderPayment = Utils.findRequiredViewAsType(source, R.id.ll_complex_order_pay_detail, "field 'llComplexOrderPayment'", LinearLayout.class);
    target.mUsedvoucher = Utils.findRequiredViewAsType(source, R.id.tv_complex_order_pay_used_voucher, "field 'mUsedvoucher'", TextView.class);
    target.mOrderAmount = Utils.findRequiredViewAsType(source, R.id.tv_complex_order_pay_amount, "field 'mOrderAmount'", TextView.class);
    target.mPoundageAmount = Utils.findRequiredViewAsType(source, R.id.tv_complex_order_pay_poundage, "field 'mPoundageAmount'", TextView.class);
    target.mComplexPayAmount = Utils.findRequiredViewAsType(source, R.id.tv_complex_price_wait_for_pay, "field 'mComplexPayAmount'", TextView.class);
    target.mSimplePayAmount = Utils.findRequiredViewAsType(source, R.id.tv_simple_price_wait_for_pay, "field 'mSimplePayAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderPayActivity target = this.target;
    // A second unbind finds target already null and throws. Clearing target first is what makes
    // this check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sv_order_pay_content = null;
    target.mGoPay = null;
    target.mVoucherCount = null;
    target.llComplexOrderPayment = null;
    target.mUsedvoucher = null;
    target.mOrderAmount = null;
    target.mPoundageAmount = null;
    target.mComplexPayAmount = null;
    target.mSimplePayAmount = null;
  }
}
