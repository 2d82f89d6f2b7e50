/*
 * Binds UpdatePwdActivity's old, new and confirm password fields and its update button to views
 * found under a root view. It also routes clicks on the update and back views to the activity's
 * onClick through debounced listeners. The constructor must run before unbind, and unbind may run
 * only once.
 */
package com.ixririo.ownerclient.profile.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class UpdatePwdActivity_ViewBinding implements Unbinder {
  private UpdatePwdActivity target;

  private View viewTvUpdatePwd;

  private View viewTvGoBack;

  @UiThread
  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    // Uses the activity window's decor view as the root, so every lookup searches the whole
    // screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdatePwdActivity_ViewBinding(final UpdatePwdActivity target, View source) {
    this.target = target;

    View view;
    target.et_oldPwd = Utils.findRequiredViewAsType(source, R.id.et_update_old_pwd, "field 'et_oldPwd'", EditText.class);
    target.et_newPwd = Utils.findRequiredViewAsType(source, R.id.et_update_new_pwd, "field 'et_newPwd'", EditText.class);
    target.et_confirm = Utils.findRequiredViewAsType(source, R.id.et_update_confirm_new_pwd, "field 'et_confirm'", EditText.class);
    // One lookup of the update view feeds both the tv_update field and its click listener.
    view = Utils.findRequiredView(source, R.id.tv_update_pwd, "field 'tv_update' and method 'onClick'");
    target.tv_update = Utils.castView(view, R.id.tv_update_pwd, "field 'tv_update'", TextView.class);
    viewTvUpdatePwd = view;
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
    UpdatePwdActivity target = this.target;
    // Clearing target first makes any second unbind call throw, so the bindings are released
    // exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_oldPwd = null;
    target.et_newPwd = null;
    target.et_confirm = null;
    target.tv_update = null;

    // The listeners capture the activity, so removing them keeps the retained views from holding
    // it after unbind.
    viewTvUpdatePwd.setOnClickListener(null);
    viewTvUpdatePwd = null;
    viewTvGoBack.setOnClickListener(null);
    viewTvGoBack = null;
  }
}
