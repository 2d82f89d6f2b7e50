/*
 * Connects CertificateActivity to its layout. The constructor looks up four input and container
 * views and stores them on the activity, then attaches click handlers to six optional views that
 * all forward to the activity's single onClick. The click views are kept in fields so that unbind
 * can later detach their listeners and clear every reference. unbind may run only once; after it
 * the binding is unusable.
 */
package com.ixririo.ownerclient.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class CertificateActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value marks the binding as already cleared.
   */
  private CertificateActivity target;

  /**
   * Each click view is kept only so unbind can remove its listener; it stays null if the layout
   * lacks that view.
   */
  private View submitView;

  private View enterpriseSubmitView;

  private View seeSampleView;

  private View individualCertificateView;

  private View enterpriseCertificateView;

  private View enterpriseImageView;

  @UiThread
  public CertificateActivity_ViewBinding(CertificateActivity target) {
    // With no explicit root, views are searched under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertificateActivity_ViewBinding(final CertificateActivity target, View source) {
    this.target = target;

    // These four views are required: ButterKnife's lookup throws if the id is missing or the view
    // is not of the given class, and the message names the field.
    target.mRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'mRealName'", EditText.class);
    target.mIDCardNo = Utils.findRequiredViewAsType(source, R.id.et_id_card_no, "field 'mIDCardNo'", EditText.class);
    target.mEnterpriseName = Utils.findRequiredViewAsType(source, R.id.et_enterprise_name, "field 'mEnterpriseName'", EditText.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.ll_certificate_content_view, "field 'mContentView'", LinearLayout.class);
    View view;
    // The click targets are optional: findViewById may return null, and then no listener is set.
    view = source.findViewById(R.id.tv_certificate_submit);
    if (view != null) {
      submitView = view;
      // The debouncing listener drops clicks that arrive before the previous one has been handled,
      // which blocks double submission.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // All six views share one handler, so CertificateActivity.onClick must tell them apart
          // by view id.
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_certificate_enterprise_submit);
    if (view != null) {
      enterpriseSubmitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_cert_see_sample);
    if (view != null) {
      seeSampleView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_individual_certificate);
    if (view != null) {
      individualCertificateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_enterprise_certificate);
    if (view != null) {
      enterpriseCertificateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.img_enterprise_certificate);
    if (view != null) {
      enterpriseImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificateActivity target = this.target;
    // A second call to unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRealName = null;
    target.mIDCardNo = null;
    target.mEnterpriseName = null;
    target.mContentView = null;

    // Removing the listener drops the anonymous class that holds the activity, so the view no
    // longer keeps the activity reachable.
    if (submitView != null) {
      submitView.setOnClickListener(null);
      submitView = null;
    }
    if (enterpriseSubmitView != null) {
      enterpriseSubmitView.setOnClickListener(null);
      enterpriseSubmitView = null;
    }
    if (seeSampleView != null) {
      seeSampleView.setOnClickListener(null);
      seeSampleView = null;
    }
    if (individualCertificateView != null) {
      individualCertificateView.setOnClickListener(null);
      individualCertificateView = null;
    }
    if (enterpriseCertificateView != null) {
      enterpriseCertificateView.setOnClickListener(null);
      enterpriseCertificateView = null;
    }
    if (enterpriseImageView != null) {
      enterpriseImageView.setOnClickListener(null);
      enterpriseImageView = null;
    }
  }
}
