/*
 * Connects MessageCenterActivity to its layout. The constructor looks up ten views under a root
 * view, stores them in the activity's fields, and sends clicks on four of them (go back, right
 * title, mark as read, delete) to the activity's single onViewClicked method. Those four views are
 * also kept here, so unbind can first clear the activity's fields and then detach the listeners.
 * Bind once after the content view is set and unbind once; a second unbind throws.
 */
package com.ixririo.ownerclient.profile.message.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MessageCenterActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is null after unbind, which is how a repeated unbind is detected.
   */
  private MessageCenterActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the three view fields below follow
   * the same pattern.
   */
  private View viewGoBack;

  private View viewRightTitle;

  private View viewMarkAsRead;

  private View viewDelete;

  @UiThread
  public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent under source; the quoted text names the field
    // and method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_go_back, "field 'tvGoBack' and method 'onViewClicked'");
    target.tvGoBack = Utils.castView(view, R.id.tv_go_back, "field 'tvGoBack'", TextView.class);
    viewGoBack = view;
    // Each listener captures the final target and passes on the clicked view, so onViewClicked
    // must tell the four views apart by the view it receives. The debouncing base class collapses
    // rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call, for views that need no
    // click listener.
    target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
    target.rlCommTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_comm_title_bar, "field 'rlCommTitleBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_message_center_right_title, "field 'tvMessageCenterRightTitle' and method 'onViewClicked'");
    target.tvMessageCenterRightTitle = Utils.castView(view, R.id.tv_message_center_right_title, "field 'tvMessageCenterRightTitle'", TextView.class);
    viewRightTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ptrMessageCenterList = Utils.findRequiredViewAsType(source, R.id.ptr_message_center_list, "field 'ptrMessageCenterList'", PtrClassicFrameLayout.class);
    target.imgMessageCenterStatus = Utils.findRequiredViewAsType(source, R.id.img_message_center_status, "field 'imgMessageCenterStatus'", ImageView.class);
    target.rvMessageCenterList = Utils.findRequiredViewAsType(source, R.id.rv_message_center_list, "field 'rvMessageCenterList'", RecyclerView.class);
    target.rlMessageCenterBottom = Utils.findRequiredViewAsType(source, R.id.rl_message_center_bottom, "field 'rlMessageCenterBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_message_center_mark_as_readed, "field 'tvMessageCenterMarkAsReaded' and method 'onViewClicked'");
    target.tvMessageCenterMarkAsReaded = Utils.castView(view, R.id.tv_message_center_mark_as_readed, "field 'tvMessageCenterMarkAsReaded'", TextView.class);
    viewMarkAsRead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_message_center_delete, "field 'tvMessageCenterDelete' and method 'onViewClicked'");
    target.tvMessageCenterDelete = Utils.castView(view, R.id.tv_message_center_delete, "field 'tvMessageCenterDelete'", TextView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before anything else makes a second call hit the IllegalStateException
    // instead of touching the views again.
    MessageCenterActivity target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGoBack = null;
    target.tvTitleBar = null;
    target.rlCommTitleBar = null;
    target.tvMessageCenterRightTitle = null;
    target.ptrMessageCenterList = null;
    target.imgMessageCenterStatus = null;
    target.rvMessageCenterList = null;
    target.rlMessageCenterBottom = null;
    target.tvMessageCenterMarkAsReaded = null;
    target.tvMessageCenterDelete = null;

    // The listeners hold the activity, so removing them stops views that outlive this binding from
    // keeping the activity reachable.
    viewGoBack.setOnClickListener(null);
    viewGoBack = null;
    viewRightTitle.setOnClickListener(null);
    viewRightTitle = null;
    viewMarkAsRead.setOnClickListener(null);
    viewMarkAsRead = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
  }
}
