/*
 * Wires the views of the order supplement screen into an OrderMsgSupplementActivity and later
 * tears that wiring down. A constructor looks up each required view by id, casts it and stores it
 * in the activity's fields. Seven of those views also get a click listener that forwards to the
 * activity's single onViewClicked handler, and each clickable view is kept here as well. unbind
 * then clears every activity field and removes those listeners. Construction must come before
 * unbind, and unbind may run only once.
 */
package com.ixririo.ownerclient.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

/**
 * Butter Knife's Unbinder for the activity. The activity keeps this object so it can call unbind
 * when its views are no longer used.
 */
public class OrderMsgSupplementActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind runs. The null check in unbind relies on this field
     * being null only after a first unbind.
     */
    private OrderMsgSupplementActivity target;

    /**
     * Each of these seven fields keeps a clickable view, so unbind can detach its listener after
     * the activity's own field for that view has been set to null.
     */
    private View viewGoBack;
    private View viewSendTime;
    private View viewSendWarehouse;
    private View viewSendHistory;
    private View viewRecieveWarehouse;
    private View viewRecieveHistory;
    private View viewSaveInfo;

    /**
     * Binds against the whole window, so every id must be somewhere in the activity's content.
     * Call it only after the layout has been set, or the lookups fail.
     */
    @UiThread
    public OrderMsgSupplementActivity_ViewBinding(OrderMsgSupplementActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Does all the lookups against source in one pass. findRequiredView and findRequiredViewAsType
     * throw IllegalStateException when an id is missing, and castView does so when a view has the
     * wrong type. The quoted description names the field, and the method for clickable views, in
     * that error message.
     */
    @UiThread
    public OrderMsgSupplementActivity_ViewBinding(final OrderMsgSupplementActivity target, View source) {
        this.target = target;
        View view;
        // The raw view is fetched first because it is needed twice: once to cast into the
        // activity's field and once to keep for listener removal.
        view = Utils.findRequiredView(source, R.id.tv_go_back, "field 'tvGoBack' and method 'onViewClicked'");
        target.tvGoBack = Utils.castView(view, R.id.tv_go_back, "field 'tvGoBack'", TextView.class);
        viewGoBack = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled. This keeps a double tap from running onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Passes the clicked view along, so the activity's one handler must branch on that
                // view's id to tell the seven sources apart.
                target.onViewClicked(clicked);
            }
        });
        // View that is bound for display only. It gets no listener and no field of its own here,
        // so unbind only has to null the activity's reference to it.
        target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
        target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_order_msg_supplement_send_time, "field 'tvSendTime'", TextView.class);
        // The whole send-time row, not just its text, is the click target. The same is true of the
        // two warehouse rows below.
        view = Utils.findRequiredView(source, R.id.ll_order_msg_supplement_send_time, "field 'llSendTime' and method 'onViewClicked'");
        target.llSendTime = Utils.castView(view, R.id.ll_order_msg_supplement_send_time, "field 'llSendTime'", LinearLayout.class);
        viewSendTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ivSendTimeEdit = Utils.findRequiredViewAsType(source, R.id.iv_order_msg_supplement_send_time_edit, "field 'ivSendTimeEdit'", ImageView.class);
        target.tvSendWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_order_msg_supplement_send_warehouse, "field 'tvSendWarehouse'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_order_msg_supplement_send_warehouse, "field 'llSendWarehouse' and method 'onViewClicked'");
        target.llSendWarehouse = Utils.castView(view, R.id.ll_order_msg_supplement_send_warehouse, "field 'llSendWarehouse'", LinearLayout.class);
        viewSendWarehouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ivSendWarehouseEdit = Utils.findRequiredViewAsType(source, R.id.iv_order_msg_supplement_send_warehouse_edit, "field 'ivSendWarehouseEdit'", ImageView.class);
        target.etSendContact = Utils.findRequiredViewAsType(source, R.id.et_order_msg_supplement_send_contact, "field 'etSendContact'", EditText.class);
        target.llSendContact = Utils.findRequiredViewAsType(source, R.id.ll_order_msg_supplement_send_contact, "field 'llSendContact'", LinearLayout.class);
        target.etSendPhone = Utils.findRequiredViewAsType(source, R.id.et_order_msg_supplement_send_phone, "field 'etSendPhone'", EditText.class);
        target.llSendPhone = Utils.findRequiredViewAsType(source, R.id.ll_order_msg_supplement_send_phone, "field 'llSendPhone'", LinearLayout.class);
        // The history links for send and receive are bound as text views with the same debounced
        // forwarding as the rows.
        view = Utils.findRequiredView(source, R.id.tv_order_msg_supplement_send_history, "field 'tvSendHistory' and method 'onViewClicked'");
        target.tvSendHistory = Utils.castView(view, R.id.tv_order_msg_supplement_send_history, "field 'tvSendHistory'", TextView.class);
        viewSendHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.tvRecieveWarehouse = Utils.findRequiredViewAsType(source, R.id.tv_order_msg_supplement_recieve_warehouse, "field 'tvRecieveWarehouse'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_order_msg_supplement_recieve_warehouse, "field 'llRecieveWarehouse' and method 'onViewClicked'");
        target.llRecieveWarehouse = Utils.castView(view, R.id.ll_order_msg_supplement_recieve_warehouse, "field 'llRecieveWarehouse'", LinearLayout.class);
        viewRecieveWarehouse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.ivRecieveWarehouseEdit = Utils.findRequiredViewAsType(source, R.id.iv_order_msg_supplement_recieve_warehouse_edit, "field 'ivRecieveWarehouseEdit'", ImageView.class);
        target.etRecieveContact = Utils.findRequiredViewAsType(source, R.id.et_order_msg_supplement_recieve_contact, "field 'etRecieveContact'", EditText.class);
        target.llRecieveContact = Utils.findRequiredViewAsType(source, R.id.ll_order_msg_supplement_recieve_contact, "field 'llRecieveContact'", LinearLayout.class);
        target.etRecievePhone = Utils.findRequiredViewAsType(source, R.id.et_order_msg_supplement_recieve_phone, "field 'etRecievePhone'", EditText.class);
        target.llRecievePhone = Utils.findRequiredViewAsType(source, R.id.ll_order_msg_supplement_recieve_phone, "field 'llRecievePhone'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_order_msg_supplement_recieve_history, "field 'tvRecieveHistory' and method 'onViewClicked'");
        target.tvRecieveHistory = Utils.castView(view, R.id.tv_order_msg_supplement_recieve_history, "field 'tvRecieveHistory'", TextView.class);
        viewRecieveHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The comment box is an EditText bound without a listener. Its text is read by the
        // activity, not pushed through this binding.
        target.etComment = Utils.findRequiredViewAsType(source, R.id.et_order_msg_supplement_comment, "field 'etComment'", EditText.class);
        // Save is the last clickable view. Like the others, it is routed to onViewClicked, not to
        // a handler of its own.
        view = Utils.findRequiredView(source, R.id.tv_order_msg_supplement_save_info, "field 'tvSaveInfo' and method 'onViewClicked'");
        target.tvSaveInfo = Utils.castView(view, R.id.tv_order_msg_supplement_save_info, "field 'tvSaveInfo'", TextView.class);
        viewSaveInfo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The content layout, scroll view and root layout are bound after the inputs. Nothing here
        // depends on that order, because each lookup is independent.
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_order_msg_supplement_content, "field 'llContent'", LinearLayout.class);
        target.scrollviewOrderMsgSupplement = Utils.findRequiredViewAsType(source, R.id.scrollview_order_msg_supplement, "field 'scrollviewOrderMsgSupplement'", ScrollView.class);
        target.rlOrderMsgSupplementRoot = Utils.findRequiredViewAsType(source, R.id.rl_order_msg_supplement_root, "field 'rlOrderMsgSupplementRoot'", RelativeLayout.class);
    }

    /**
     * Releases every reference this binding created. The activity must not touch its bound fields
     * after this call, since all of them will be null.
     */
    @Override
    @CallSuper
    public void unbind() {
        OrderMsgSupplementActivity target = this.target;
        // A second call finds target already null and fails fast, not silently repeating the
        // teardown.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field before nulling the views means that, if any step below throws, a
        // retry still reports the bindings as cleared.
        this.target = null;
        // Every view field that the second constructor assigned is set to null here, one line per
        // field.
        target.tvGoBack = null;
        target.tvTitleBar = null;
        target.tvSendTime = null;
        target.llSendTime = null;
        target.ivSendTimeEdit = null;
        target.tvSendWarehouse = null;
        target.llSendWarehouse = null;
        target.ivSendWarehouseEdit = null;
        target.etSendContact = null;
        target.llSendContact = null;
        target.etSendPhone = null;
        target.llSendPhone = null;
        target.tvSendHistory = null;
        target.tvRecieveWarehouse = null;
        target.llRecieveWarehouse = null;
        target.ivRecieveWarehouseEdit = null;
        target.etRecieveContact = null;
        target.llRecieveContact = null;
        target.etRecievePhone = null;
        target.llRecievePhone = null;
        target.tvRecieveHistory = null;
        target.etComment = null;
        target.tvSaveInfo = null;
        target.llContent = null;
        target.scrollviewOrderMsgSupplement = null;
        target.rlOrderMsgSupplementRoot = null;

        // Each listener holds the activity through the captured target. Setting the listener to
        // null breaks that link from the view tree, and then the kept view is dropped too.
        viewGoBack.setOnClickListener(null);
        viewGoBack = null;
        viewSendTime.setOnClickListener(null);
        viewSendTime = null;
        viewSendWarehouse.setOnClickListener(null);
        viewSendWarehouse = null;
        viewSendHistory.setOnClickListener(null);
        viewSendHistory = null;
        viewRecieveWarehouse.setOnClickListener(null);
        viewRecieveWarehouse = null;
        viewRecieveHistory.setOnClickListener(null);
        viewRecieveHistory = null;
        viewSaveInfo.setOnClickListener(null);
        viewSaveInfo = null;
    }
}
