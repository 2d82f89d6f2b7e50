/*
 * Connects ImageBrowserActivity's fields to the views in its layout by resource ID, and sends
 * download-icon clicks through a debouncing listener to onViewClicked. The download view is also
 * kept here, so that unbind can detach its listener after clearing the activity's fields.
 */
package com.ixririo.ownerclient.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.widget.ImageViewPager;

public class ImageBrowserActivity_ViewBinding implements Unbinder {
  private ImageBrowserActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View viewDownload;

  @UiThread
  public ImageBrowserActivity_ViewBinding(ImageBrowserActivity target) {
    // Uses the window's decor view as the root for lookups, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageBrowserActivity_ViewBinding(final ImageBrowserActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error that ButterKnife throws when the view is missing
    // or has the wrong type.
    target.imgViewpager = Utils.findRequiredViewAsType(source, R.id.img_viewpager, "field 'imgViewpager'", ImageViewPager.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // The download view is looked up once and then used both for the field and for the click
    // handler.
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'onViewClicked'");
    target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    viewDownload = view;
    // ButterKnife's debouncing listener ignores clicks that arrive in quick succession after one
    // it has just handled.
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
    ImageBrowserActivity target = this.target;
    // A second unbind fails here, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgViewpager = null;
    target.tvHint = null;
    target.ivDownload = null;

    // Removing the listener drops the anonymous listener's captured reference to the activity.
    viewDownload.setOnClickListener(null);
    viewDownload = null;
  }
}
