/*
 * Looks up OrderDetailActivity's views under one root view, stores them in the activity's fields,
 * and wires click handlers that forward to the activity's onViewClicked or onClick. The
 * constructor does every lookup and all the wiring in one pass; unbind undoes it by clearing the
 * activity's fields, then detaching each listener it set. Required lookups throw when the layout
 * lacks a view, so the layout decides whether construction succeeds, while optional lookups leave
 * null and skip their listener. Each instance binds once and can be unbound once.
 */
package com.ixririo.ownerclient.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

/**
 * Binds OrderDetailActivity's views. The activity binds again after each status inflates its
 * sections, so every required view must be in every set of sections; the views that only some
 * statuses have are looked up optionally, and their clicks are set only where they exist.
 */
public class OrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set in the constructor and nulled at the start of unbind, and
   * that null is what lets unbind detect a second call.
   */
  private OrderDetailActivity target;

  /**
   * Each of these keeps a clicked view so unbind can remove its listener. They are needed because
   * unbind clears the activity's fields first, and because several clickable views, such as
   * tv_order_pay_option, have no activity field at all. The ones for optional views stay null when
   * the view was absent.
   */
  private View tvOrderDetailCallDeliverRespView;

  private View tvOrderDetailCallReceiveRespView;

  private View relativeEManifestView;

  private View relativeShipmentListView;

  private View relativeInsuranceBillView;

  private View relativeUnloadListView;

  private View ivOrderDriverCertifyView;

  private View btnOrderVerifyView;

  private View tvOrderPayOptionView;

  private View tvOrderSupplementDeliverMsgView;

  private View tvContactCustomerServiceView;

  private View ivOrderServiceView;

  private View tvOrderOptionView;

  private View tvOrderDeleteView;

  private View ivOrderDriverPhoneView;

  /**
   * Binds against the window's whole decor view, so it must run after the activity's layout is
   * set; before that, none of the required ids exist and the first required lookup throws.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Required views and their listeners are bound first, then the optional ones. If a required id
   * is missing, Utils throws partway through: fields already assigned stay set on the activity,
   * and since no binding object is returned, there is nothing to call unbind on.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
    this.target = target;

    // Scratch reference reused for every view that needs both a field and a listener, or a
    // listener only.
    View view;
    // Each required lookup finds the id under source and checks its class. A missing view or a
    // wrong type throws, and the quoted text names the field in that error so the failing binding
    // can be traced.
    target.imgOrderDriverAvatar = Utils.findRequiredViewAsType(source, R.id.img_order_driver_avatar, "field 'imgOrderDriverAvatar'", ImageView.class);
    target.mLayoutView = Utils.findRequiredViewAsType(source, R.id.ll_order_detail_content, "field 'mLayoutView'", LinearLayout.class);
    target.llOrderGoodsType = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_type, "field 'llOrderGoodsType'", LinearLayout.class);
    target.tvShipment = Utils.findRequiredViewAsType(source, R.id.tv_order_shipment_list, "field 'tvShipment'", TextView.class);
    target.tvBill = Utils.findRequiredViewAsType(source, R.id.tv_order_insurance_bill, "field 'tvBill'", TextView.class);
    target.tvShipmentList = Utils.findRequiredViewAsType(source, R.id.tv_order_shipment_list_img, "field 'tvShipmentList'", TextView.class);
    target.tvInsuranceBill = Utils.findRequiredViewAsType(source, R.id.tv_order_insurance_bill_img, "field 'tvInsuranceBill'", TextView.class);
    target.tvManifest = Utils.findRequiredViewAsType(source, R.id.tv_order_e_manifest_img, "field 'tvManifest'", TextView.class);
    target.tvManifestExpalin = Utils.findRequiredViewAsType(source, R.id.tv_order_e_manifest, "field 'tvManifestExpalin'", TextView.class);
    target.tvUnloadList = Utils.findRequiredViewAsType(source, R.id.tv_order_unload_list_img, "field 'tvUnloadList'", TextView.class);
    target.tvUnload = Utils.findRequiredViewAsType(source, R.id.tv_order_unload_list, "field 'tvUnload'", TextView.class);
    target.tvOrderGoods = Utils.findRequiredViewAsType(source, R.id.tv_order_goods, "field 'tvOrderGoods'", TextView.class);
    target.llOrderGoods = Utils.findRequiredViewAsType(source, R.id.ll_order_goods, "field 'llOrderGoods'", LinearLayout.class);
    target.tvOrderGoodsWeight = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_weight, "field 'tvOrderGoodsWeight'", TextView.class);
    target.tvOrderGoodsNo = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_no, "field 'tvOrderGoodsNo'", TextView.class);
    target.llOrderGoodsNo = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_no, "field 'llOrderGoodsNo'", LinearLayout.class);
    target.tvOrderGoodsDeliver = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_deliver, "field 'tvOrderGoodsDeliver'", TextView.class);
    target.tvOrderDriverName = Utils.findRequiredViewAsType(source, R.id.tv_order_driver_name, "field 'tvOrderDriverName'", TextView.class);
    target.tvOrderDriverCarNo = Utils.findRequiredViewAsType(source, R.id.tv_order_driver_car_no, "field 'tvOrderDriverCarNo'", TextView.class);
    target.llOrderGoodsDeliverDate = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_deliver_date, "field 'llOrderGoodsDeliverDate'", LinearLayout.class);
    target.tvOrderGoodsDeliverWare = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_deliver_ware, "field 'tvOrderGoodsDeliverWare'", TextView.class);
    target.llOrderGoodsDeliverWare = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_deliver_ware, "field 'llOrderGoodsDeliverWare'", LinearLayout.class);
    target.tvOrderGoodsDeliverResponsibler = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_deliver_responsibler, "field 'tvOrderGoodsDeliverResponsibler'", TextView.class);
    target.llOrderGoodsDeliverResponsibler = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_deliver_responsibler, "field 'llOrderGoodsDeliverResponsibler'", LinearLayout.class);
    target.tvOrderGoodsReceiveWare = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_receive_ware, "field 'tvOrderGoodsReceiveWare'", TextView.class);
    target.llOrderGoodsReceiveWare = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_receive_ware, "field 'llOrderGoodsReceiveWare'", LinearLayout.class);
    target.tvOrderGoodsReceiveResponsibler = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_receive_responsibler, "field 'tvOrderGoodsReceiveResponsibler'", TextView.class);
    target.llOrderGoodsReceiveResponsibler = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_receive_responsibler, "field 'llOrderGoodsReceiveResponsibler'", LinearLayout.class);
    target.tvOrderGoodsTransportPrice = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_transport_price, "field 'tvOrderGoodsTransportPrice'", TextView.class);
    // Lookup and cast are split here so the untyped view can be kept for its listener as well as
    // stored in the typed field. The description names both the field and onViewClicked because
    // both depend on the view existing.
    view = Utils.findRequiredView(source, R.id.tv_order_detail_call_deliver_resp, "field 'tvOrderDetailCallDeliverResp' and method 'onViewClicked'");
    target.tvOrderDetailCallDeliverResp = Utils.castView(view, R.id.tv_order_detail_call_deliver_resp, "field 'tvOrderDetailCallDeliverResp'", TextView.class);
    tvOrderDetailCallDeliverRespView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread, so a rapid double tap on this or any other debounced view reaches the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is the only argument, so it is all onViewClicked has to tell these many
        // sources apart.
        target.onViewClicked(p0);
      }
    });
    target.tvOrderDepartCity = Utils.findRequiredViewAsType(source, R.id.tv_order_depart_city, "field 'tvOrderDepartCity'", TextView.class);
    target.tvOrderArrivalCity = Utils.findRequiredViewAsType(source, R.id.tv_order_arrival_city, "field 'tvOrderArrivalCity'", TextView.class);
    target.tvOrderStartTime = Utils.findRequiredViewAsType(source, R.id.tv_order_start_time, "field 'tvOrderStartTime'", TextView.class);
    target.tvOrderEndTime = Utils.findRequiredViewAsType(source, R.id.tv_order_end_time, "field 'tvOrderEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_order_detail_call_receive_resp, "field 'tvOrderDetailCallReceiveResp' and method 'onViewClicked'");
    target.tvOrderDetailCallReceiveResp = Utils.castView(view, R.id.tv_order_detail_call_receive_resp, "field 'tvOrderDetailCallReceiveResp'", TextView.class);
    tvOrderDetailCallReceiveRespView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOrderGoodsComments = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_comments, "field 'tvOrderGoodsComments'", TextView.class);
    target.llOrderGoodsComments = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_comments, "field 'llOrderGoodsComments'", LinearLayout.class);
    target.llOrderGoodsWeight = Utils.findRequiredViewAsType(source, R.id.ll_order_goods_weight, "field 'llOrderGoodsWeight'", LinearLayout.class);
    target.tvOrderGoodsType = Utils.findRequiredViewAsType(source, R.id.tv_order_goods_type, "field 'tvOrderGoodsType'", TextView.class);
    // Field name and id differ here: relative_e_manifest fills relativeManifest but is kept as
    // relativeEManifestView, so match by id when renaming layout ids or fields.
    view = Utils.findRequiredView(source, R.id.relative_e_manifest, "field 'relativeManifest' and method 'onViewClicked'");
    target.relativeManifest = Utils.castView(view, R.id.relative_e_manifest, "field 'relativeManifest'", RelativeLayout.class);
    relativeEManifestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_shipment_list, "field 'relativeShipmentList' and method 'onViewClicked'");
    target.relativeShipmentList = Utils.castView(view, R.id.relative_shipment_list, "field 'relativeShipmentList'", RelativeLayout.class);
    relativeShipmentListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_insurance_bill, "field 'relativeInsuranceBill' and method 'onViewClicked'");
    target.relativeInsuranceBill = Utils.castView(view, R.id.relative_insurance_bill, "field 'relativeInsuranceBill'", RelativeLayout.class);
    relativeInsuranceBillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_unload_list, "field 'relativeUnloadList' and method 'onViewClicked'");
    target.relativeUnloadList = Utils.castView(view, R.id.relative_unload_list, "field 'relativeUnloadList'", RelativeLayout.class);
    relativeUnloadListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Optional lookups return null instead of throwing, so tv_service_explain and tvDriverCompany
    // are null whenever the inflated sections lack these views; activity code reading them has to
    // check for null.
    target.tv_service_explain = Utils.findOptionalViewAsType(source, R.id.tv_order_service_explain, "field 'tv_service_explain'", TextView.class);
    target.tvDriverCompany = Utils.findOptionalViewAsType(source, R.id.tv_order_driver_car_company, "field 'tvDriverCompany'", TextView.class);
    // findViewById gives null for a missing view, and castView on null yields null through
    // Class.cast. So ivCertify ends up null and the listener is skipped, rather than the binding
    // failing.
    view = source.findViewById(R.id.iv_order_driver_certify);
    target.ivCertify = Utils.castView(view, R.id.iv_order_driver_certify, "field 'ivCertify'", ImageView.class);
    if (view != null) {
      ivOrderDriverCertifyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The certify icon and the driver phone icon forward to onClick, not onViewClicked, so
          // their handling lives in a different activity method.
          target.onClick(p0);
        }
      });
    }
    // Same optional pattern as the certify icon, but this button's clicks go to onViewClicked.
    view = source.findViewById(R.id.btn_order_verify);
    target.btn_order_verify = Utils.castView(view, R.id.btn_order_verify, "field 'btn_order_verify'", Button.class);
    if (view != null) {
      btnOrderVerifyView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    // From here on, the pay, supplement, customer service, service, option and delete views get a
    // listener but no activity field. The kept view is the binding's only reference to each, used
    // just to detach it later.
    view = source.findViewById(R.id.tv_order_pay_option);
    if (view != null) {
      tvOrderPayOptionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_order_supplement_deliver_msg);
    if (view != null) {
      tvOrderSupplementDeliverMsgView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_contact_customer_service);
    if (view != null) {
      tvContactCustomerServiceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.iv_order_service);
    if (view != null) {
      ivOrderServiceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_order_option);
    if (view != null) {
      tvOrderOptionView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_order_delete);
    if (view != null) {
      tvOrderDeleteView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    // Last optional view; like the certify icon, it forwards to onClick and is skipped when
    // absent.
    view = source.findViewById(R.id.iv_order_driver_phone);
    if (view != null) {
      ivOrderDriverPhoneView = view;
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
    OrderDetailActivity target = this.target;
    // A second call finds target already null and throws, so lifecycle code must unbind exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before anything else, so even if a later step threw, a repeat call would still be
    // refused by the check above instead of clearing again.
    this.target = null;

    // Dropping these references lets the views be collected with the activity. Optional fields are
    // set to null the same way, which is harmless when they were never found.
    target.imgOrderDriverAvatar = null;
    target.mLayoutView = null;
    target.llOrderGoodsType = null;
    target.tvShipment = null;
    target.tvBill = null;
    target.tvShipmentList = null;
    target.tvInsuranceBill = null;
    target.tvManifest = null;
    target.tvManifestExpalin = null;
    target.tvUnloadList = null;
    target.tvUnload = null;
    target.tvOrderGoods = null;
    target.llOrderGoods = null;
    target.tvOrderGoodsWeight = null;
    target.tvOrderGoodsNo = null;
    target.llOrderGoodsNo = null;
    target.tvOrderGoodsDeliver = null;
    target.tvOrderDriverName = null;
    target.tvOrderDriverCarNo = null;
    target.llOrderGoodsDeliverDate = null;
    target.tvOrderGoodsDeliverWare = null;
    target.llOrderGoodsDeliverWare = null;
    target.tvOrderGoodsDeliverResponsibler = null;
    target.llOrderGoodsDeliverResponsibler = null;
    target.tvOrderGoodsReceiveWare = null;
    target.llOrderGoodsReceiveWare = null;
    target.tvOrderGoodsReceiveResponsibler = null;
    target.llOrderGoodsReceiveResponsibler = null;
    target.tvOrderGoodsTransportPrice = null;
    target.tvOrderDetailCallDeliverResp = null;
    target.tvOrderDepartCity = null;
    target.tvOrderArrivalCity = null;
    target.tvOrderStartTime = null;
    target.tvOrderEndTime = null;
    target.tvOrderDetailCallReceiveResp = null;
    target.tvOrderGoodsComments = null;
    target.llOrderGoodsComments = null;
    target.llOrderGoodsWeight = null;
    target.tvOrderGoodsType = null;
    target.relativeManifest = null;
    target.relativeShipmentList = null;
    target.relativeInsuranceBill = null;
    target.relativeUnloadList = null;
    target.tv_service_explain = null;
    target.tvDriverCompany = null;
    target.ivCertify = null;
    target.btn_order_verify = null;

    // Required click views were always set by the constructor, so they are detached without a null
    // check. Removing each listener also drops the anonymous class's captured reference to the
    // activity.
    tvOrderDetailCallDeliverRespView.setOnClickListener(null);
    tvOrderDetailCallDeliverRespView = null;
    tvOrderDetailCallReceiveRespView.setOnClickListener(null);
    tvOrderDetailCallReceiveRespView = null;
    relativeEManifestView.setOnClickListener(null);
    relativeEManifestView = null;
    relativeShipmentListView.setOnClickListener(null);
    relativeShipmentListView = null;
    relativeInsuranceBillView.setOnClickListener(null);
    relativeInsuranceBillView = null;
    relativeUnloadListView.setOnClickListener(null);
    relativeUnloadListView = null;
    // Optional click views are checked first because they stay null when the layout lacked them,
    // and calling setOnClickListener on a null reference would throw here.
    if (ivOrderDriverCertifyView != null) {
      ivOrderDriverCertifyView.setOnClickListener(null);
      ivOrderDriverCertifyView = null;
    }
    if (btnOrderVerifyView != null) {
      btnOrderVerifyView.setOnClickListener(null);
      btnOrderVerifyView = null;
    }
    if (tvOrderPayOptionView != null) {
      tvOrderPayOptionView.setOnClickListener(null);
      tvOrderPayOptionView = null;
    }
    if (tvOrderSupplementDeliverMsgView != null) {
      tvOrderSupplementDeliverMsgView.setOnClickListener(null);
      tvOrderSupplementDeliverMsgView = null;
    }
    if (tvContactCustomerServiceView != null) {
      tvContactCustomerServiceView.setOnClickListener(null);
      tvContactCustomerServiceView = null;
    }
    if (ivOrderServiceView != null) {
      ivOrderServiceView.setOnClickListener(null);
      ivOrderServiceView = null;
    }
    if (tvOrderOptionView != null) {
      tvOrderOptionView.setOnClickListener(null);
      tvOrderOptionView = null;
    }
    if (tvOrderDeleteView != null) {
      tvOrderDeleteView.setOnClickListener(null);
      tvOrderDeleteView = null;
    }
    if (ivOrderDriverPhoneView != null) {
      ivOrderDriverPhoneView.setOnClickListener(null);
      ivOrderDriverPhoneView = null;
    }
  }
}
