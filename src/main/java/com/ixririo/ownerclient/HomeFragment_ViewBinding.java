/*
 * Fills HomeFragment's view fields from the fragment's root view and sends clicks on the goods
 * category and find car labels to HomeFragment.onClick. The constructor does every lookup at once,
 * and unbind undoes them by nulling the fields and removing the two listeners. A binding can be
 * unbound only once. Every lookup is required, so a layout missing one of these ids fails in the
 * constructor with the field's name in the message.
 */
package com.ixririo.ownerclient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the HomeFragment fields annotated with BindView, and the clicks of tv_home_find_car and
 * tv_home_goods_category to onClick.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  private HomeFragment target;

  /**
   * The two clickable views are kept here so that unbind can still reach them to remove their
   * listeners.
   */
  private View findCarView;

  private View goodsCategoryView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Reused for the two views that are both a field and a click source: each is found once as a
    // plain View, then cast to the field's type and given the listener.
    View view;
    target.mAblAppBar = Utils.findRequiredViewAsType(source, R.id.main_abl_app_bar, "field 'mAblAppBar'", AppBarLayout.class);
    target.mGoodsView = Utils.findRequiredViewAsType(source, R.id.ll_home_goods_view, "field 'mGoodsView'", LinearLayout.class);
    target.rlHomeMsgP = Utils.findRequiredViewAsType(source, R.id.rl_home_msg_p, "field 'rlHomeMsgP'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nestedsc_home_message_stream, "field 'scrollView'", NestedScrollView.class);
    target.mFindCarContent = Utils.findRequiredViewAsType(source, R.id.ll_find_cat_content, "field 'mFindCarContent'", LinearLayout.class);
    target.mSubmitOrder = Utils.findRequiredViewAsType(source, R.id.btn_home_find_car_submit, "field 'mSubmitOrder'", Button.class);
    view = Utils.findRequiredView(source, R.id.tv_home_goods_category, "field 'mTvCategory' and method 'onClick'");
    target.mTvCategory = Utils.castView(view, R.id.tv_home_goods_category, "field 'mTvCategory'", TextView.class);
    goodsCategoryView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_home_find_car, "field 'mTvFindCar' and method 'onClick'");
    target.mTvFindCar = Utils.castView(view, R.id.tv_home_find_car, "field 'mTvFindCar'", TextView.class);
    findCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvTite = Utils.findRequiredViewAsType(source, R.id.tv_home_title, "field 'mTvTite'", TextView.class);
    target.mStartView = Utils.findRequiredViewAsType(source, R.id.tv_start, "field 'mStartView'", TextView.class);
    target.mTerminalView = Utils.findRequiredViewAsType(source, R.id.tv_terminal, "field 'mTerminalView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAblAppBar = null;
    target.mGoodsView = null;
    target.rlHomeMsgP = null;
    target.scrollView = null;
    target.mFindCarContent = null;
    target.mSubmitOrder = null;
    target.mTvCategory = null;
    target.mTvFindCar = null;
    target.mTvTite = null;
    target.mStartView = null;
    target.mTerminalView = null;

    // Removing the listeners drops the anonymous listeners, which hold a reference to the
    // fragment.
    goodsCategoryView.setOnClickListener(null);
    goodsCategoryView = null;
    findCarView.setOnClickListener(null);
    findCarView = null;
  }
}
