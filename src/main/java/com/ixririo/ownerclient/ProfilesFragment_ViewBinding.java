package com.ixririo.ownerclient;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * This binds the fragment's fields and routes clicks on every bound view to
 * ProfilesFragment.onClick. Views found with findViewById may be absent, depending on which
 * bar layout was inflated.
 */
public class ProfilesFragment_ViewBinding implements Unbinder {
  private ProfilesFragment target;

  private View identityCertificateView;

  private View warehouseView;

  private View vouchersView;

  private View messageView;

  private View nameView;

  private View avatarView;

  private View settingsView;

  private View loginView;

  private View registerView;

  private View hotlineView;

  private View ownerVipView;

  @UiThread
  public ProfilesFragment_ViewBinding(ProfilesFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.rl_identity_certificate, "field 'mIdCertificate'");
    target.mIdCertificate = Utils.castView(view, R.id.rl_identity_certificate, "field 'mIdCertificate'", RelativeLayout.class);
    identityCertificateView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one tap cannot start the same screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_warehouse_manage, "field 'mWarehousView'");
    target.mWarehousView = Utils.castView(view, R.id.rl_warehouse_manage, "field 'mWarehousView'", RelativeLayout.class);
    warehouseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_vouchers_manage, "field 'mVouchersView'");
    target.mVouchersView = Utils.castView(view, R.id.rl_vouchers_manage, "field 'mVouchersView'", RelativeLayout.class);
    vouchersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message_center, "field 'mMessageView'");
    target.mMessageView = Utils.castView(view, R.id.rl_message_center, "field 'mMessageView'", RelativeLayout.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mMessageBadgeView = Utils.findRequiredViewAsType(source, R.id.iv_message_center_badge, "field 'mMessageBadgeView'", ImageView.class);
    // The name view exists only in the logged-in bar, so it is looked up without the required
    // check and may stay null. That is why mNameView is @Nullable.
    view = source.findViewById(R.id.tv_profile_name);
    target.mNameView = Utils.castView(view, R.id.tv_profile_name, "field 'mNameView'", TextView.class);
    if (view != null) {
      nameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mAvatarView'");
    target.mAvatarView = Utils.castView(view, R.id.img_avatar, "field 'mAvatarView'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvServiceTel = Utils.findRequiredViewAsType(source, R.id.tv_service_hotline, "field 'tvServiceTel'", TextView.class);
    // The settings, login, register, hotline and VIP views are optional. A listener is attached
    // only when the view is present in this layout.
    view = source.findViewById(R.id.rl_personal_settings);
    if (view != null) {
      settingsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_profile_login);
    if (view != null) {
      loginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_profile_register);
    if (view != null) {
      registerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.rl_service_hotline);
    if (view != null) {
      hotlineView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.tv_profile_owner_vip);
    if (view != null) {
      ownerVipView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfilesFragment target = this.target;
    // Unbind may run only once. A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIdCertificate = null;
    target.mWarehousView = null;
    target.mVouchersView = null;
    target.mMessageView = null;
    target.mMessageBadgeView = null;
    target.mNameView = null;
    target.mAvatarView = null;
    target.tvServiceTel = null;

    // Views bound as required are always non-null here. Optional views are checked, since they
    // were kept only when found.
    identityCertificateView.setOnClickListener(null);
    identityCertificateView = null;
    warehouseView.setOnClickListener(null);
    warehouseView = null;
    vouchersView.setOnClickListener(null);
    vouchersView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    if (nameView != null) {
      nameView.setOnClickListener(null);
      nameView = null;
    }
    avatarView.setOnClickListener(null);
    avatarView = null;
    if (settingsView != null) {
      settingsView.setOnClickListener(null);
      settingsView = null;
    }
    if (loginView != null) {
      loginView.setOnClickListener(null);
      loginView = null;
    }
    if (registerView != null) {
      registerView.setOnClickListener(null);
      registerView = null;
    }
    if (hotlineView != null) {
      hotlineView.setOnClickListener(null);
      hotlineView = null;
    }
    if (ownerVipView != null) {
      ownerVipView.setOnClickListener(null);
      ownerVipView = null;
    }
  }
}
