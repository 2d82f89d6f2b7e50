/*
 * Connects AccountBalanceActivity to its layout. The constructor looks up the four TextView fields
 * and attaches a click listener to six views, each forwarding to the activity's onClick, and
 * unbind later detaches all of them. The clickable views are also kept in private fields so unbind
 * can still reach them after the activity's own fields are cleared. Every lookup is required, so a
 * layout missing one of these ids fails at bind time rather than on first use.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;

public class AccountBalanceActivity_ViewBinding implements Unbinder {
    private AccountBalanceActivity target;

    private View viewTvBalanceWithdrawApplyCount;
    private View viewTvGoBack;
    private View viewTvAccountBalanceDetail;
    private View viewLlBalanceWithdrawCount;
    private View viewLlBalanceBankCount;
    private View viewTvBalanceWithdrawApply;

    @UiThread
    public AccountBalanceActivity_ViewBinding(AccountBalanceActivity target) {
        // Uses the window's decor view as the search root, so any view in the activity's content
        // can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountBalanceActivity_ViewBinding(final AccountBalanceActivity target, View source) {
        this.target = target;

        View view;
        target.mAccountBalance = Utils.findRequiredViewAsType(source, R.id.tv_account_balance, "field 'mAccountBalance'", TextView.class);
        target.mWithDrawCount = Utils.findRequiredViewAsType(source, R.id.tv_balance_withdraw_count, "field 'mWithDrawCount'", TextView.class);
        target.mBankCount = Utils.findRequiredViewAsType(source, R.id.tv_balance_bank_count, "field 'mBankCount'", TextView.class);
        // The pending-withdrawal view is both a bound field and a click source, so it is looked up
        // once and then cast, and that one reference serves both uses.
        view = Utils.findRequiredView(source, R.id.tv_balance_withdraw_apply_count, "field 'mWithDraws' and method 'onClick'");
        target.mWithDraws = Utils.castView(view, R.id.tv_balance_withdraw_apply_count, "field 'mWithDraws'", TextView.class);
        viewTvBalanceWithdrawApplyCount = view;
        // DebouncingOnClickListener drops taps that arrive while a previous click is still being
        // handled, so a fast double tap does not run onClick twice.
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
        view = Utils.findRequiredView(source, R.id.tv_account_balance_detail, "method 'onClick'");
        viewTvAccountBalanceDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_balance_withdraw_count, "method 'onClick'");
        viewLlBalanceWithdrawCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_balance_bank_count, "method 'onClick'");
        viewLlBalanceBankCount = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_balance_withdraw_apply, "method 'onClick'");
        viewTvBalanceWithdrawApply = view;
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
        AccountBalanceActivity target = this.target;
        // A second unbind throws because target is cleared on the first call. The activity's
        // fields are then nulled so it no longer holds the views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAccountBalance = null;
        target.mWithDrawCount = null;
        target.mBankCount = null;
        target.mWithDraws = null;

        // Listeners are removed before the references are dropped, so a view that outlives the
        // binding can no longer call back into the activity.
        viewTvBalanceWithdrawApplyCount.setOnClickListener(null);
        viewTvBalanceWithdrawApplyCount = null;
        viewTvGoBack.setOnClickListener(null);
        viewTvGoBack = null;
        viewTvAccountBalanceDetail.setOnClickListener(null);
        viewTvAccountBalanceDetail = null;
        viewLlBalanceWithdrawCount.setOnClickListener(null);
        viewLlBalanceWithdrawCount = null;
        viewLlBalanceBankCount.setOnClickListener(null);
        viewLlBalanceBankCount = null;
        viewTvBalanceWithdrawApply.setOnClickListener(null);
        viewTvBalanceWithdrawApply = null;
    }
}
