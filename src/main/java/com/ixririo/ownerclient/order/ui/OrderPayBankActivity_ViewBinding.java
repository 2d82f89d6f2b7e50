/*
 * Binds the views of OrderPayBankActivity by id into its fields and sends clicks on the back text,
 * the date text and the submit button to onViewClicked. unbind clears those fields and listeners,
 * and drops the reference to the activity. A second call to unbind throws.
 */
package com.ixririo.ownerclient.order.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class OrderPayBankActivity_ViewBinding implements Unbinder {
    private OrderPayBankActivity target;

    @UiThread
    public OrderPayBankActivity_ViewBinding(OrderPayBankActivity target) {
        // The decor view of the activity's window is the root that all ids are looked up in.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public OrderPayBankActivity_ViewBinding(OrderPayBankActivity target, View source) {
        this.target = target;

        View view;
        // A required view whose id is absent makes binding fail with an error message built from
        // this description.
        view = Utils.findRequiredView(source, R.id.tv_go_back, "field 'tvGoBack' and method 'onViewClicked'");
        target.tvGoBack = Utils.castView(view, R.id.tv_go_back, "field 'tvGoBack'", TextView.class);
        // Kept so that unbind can remove this click listener later.
        goBackView = view;
        // The debouncing listener drops click events that come in quick succession, so a double
        // tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures target, so it keeps the activity referenced
                // until unbind removes it.
                target.onViewClicked(v);
            }
        });
        target.tvTitleBar = Utils.findRequiredViewAsType(source, R.id.tv_title_bar, "field 'tvTitleBar'", TextView.class);
        target.tvOpenBank = Utils.findRequiredViewAsType(source, R.id.tv_open_bank, "field 'tvOpenBank'", TextView.class);
        target.tvBankAccount = Utils.findRequiredViewAsType(source, R.id.tv_bank_account, "field 'tvBankAccount'", TextView.class);
        target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tv_bank_name, "field 'tvBankName'", TextView.class);
        target.tvBankMoney = Utils.findRequiredViewAsType(source, R.id.tv_bank_money, "field 'tvBankMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_bank_date, "field 'tvBankDate' and method 'onViewClicked'");
        target.tvBankDate = Utils.castView(view, R.id.tv_bank_date, "field 'tvBankDate'", TextView.class);
        bankDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.etBankRemitter = Utils.findRequiredViewAsType(source, R.id.et_bank_remitter, "field 'etBankRemitter'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_submit, "field 'submitBtn' and method 'onViewClicked'");
        target.submitBtn = Utils.castView(view, R.id.btn_submit, "field 'submitBtn'", Button.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_order_num, "field 'tvOrderNum'", TextView.class);
        target.scrollview = Utils.findRequiredViewAsType(source, R.id.sc_orderpay_by_bank, "field 'scrollview'", ScrollView.class);
        target.linear_container = Utils.findRequiredViewAsType(source, R.id.linear_container, "field 'linear_container'", LinearLayout.class);
        target.llSecondStep = Utils.findRequiredViewAsType(source, R.id.ll_second_step, "field 'llSecondStep'", LinearLayout.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.rl_order_bank_root, "field 'root'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderPayBankActivity target = this.target;
        // A null target means unbind already ran once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvGoBack = null;
        target.tvTitleBar = null;
        target.tvOpenBank = null;
        target.tvBankAccount = null;
        target.tvBankName = null;
        target.tvBankMoney = null;
        target.tvBankDate = null;
        target.etBankRemitter = null;
        target.submitBtn = null;
        target.tvOrderNum = null;
        target.scrollview = null;
        target.linear_container = null;
        target.llSecondStep = null;
        target.root = null;

        // Removing the listeners drops the references they hold to the activity through the
        // captured target.
        goBackView.setOnClickListener(null);
        goBackView = null;
        bankDateView.setOnClickListener(null);
        bankDateView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }

    /**
     * Assigned in the constructor. They hold the three clickable views that unbind must detach.
     */
    private View goBackView;
    private View bankDateView;
    private View submitView;
}
