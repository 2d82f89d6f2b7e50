/*
 * Connects OwnerVipPayResultActivity to its layout: each annotated field is looked up by id and
 * cast, and clicks on the back and home-page views go to onViewClicked. Both click listeners are
 * DebouncingOnClickListener instances, which drop a second tap arriving right after the first. The
 * single-argument constructor uses the window's decor view as the search root. unbind clears the
 * fields and the two listeners, and it may be called only once.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class OwnerVipPayResultActivity_ViewBinding implements Unbinder {
  private OwnerVipPayResultActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners after the target fields
   * are cleared.
   */
  private View goBackClickView;
  private View backToHomeClickView;

  @UiThread
  public OwnerVipPayResultActivity_ViewBinding(OwnerVipPayResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OwnerVipPayResultActivity_ViewBinding(final OwnerVipPayResultActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent, and its message includes the description
    // string, which names the field and method.
    View goBackView = Utils.findRequiredView(source, R.id.tv_go_back, "field 'tvGoBack' and method 'onViewClicked'");
    target.tvGoBack = Utils.castView(goBackView, R.id.tv_go_back, "field 'tvGoBack'", TextView.class);
    goBackClickView = goBackView;
    goBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    target.ivCircle = Utils.findRequiredViewAsType(source, R.id.iv_owner_pay_result_circle, "field 'ivCircle'", ImageView.class);
    View backToHomeView = Utils.findRequiredView(source, R.id.tv_owner_pay_result_back_to_home_page, "field 'tvBackToHomePage' and method 'onViewClicked'");
    target.tvBackToHomePage = Utils.castView(backToHomeView, R.id.tv_owner_pay_result_back_to_home_page, "field 'tvBackToHomePage'", TextView.class);
    backToHomeClickView = backToHomeView;
    backToHomeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlCommTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_owner_pay_result_title_bar, "field 'rlCommTitleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OwnerVipPayResultActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoBack = null;
    target.tvTitleBar = null;
    target.ivCircle = null;
    target.tvBackToHomePage = null;
    target.rlCommTitleBar = null;

    // Removing the listeners stops later taps from reaching an activity whose bindings are already
    // cleared.
    goBackClickView.setOnClickListener(null);
    goBackClickView = null;
    backToHomeClickView.setOnClickListener(null);
    backToHomeClickView = null;
  }
}
