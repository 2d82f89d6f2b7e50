/*
 * Connects BankSearchActivity's bound fields and its onClick handler to views found under a root
 * view, and undoes this in unbind. The constructor looks up each required view, stores it in the
 * activity's field, and for the four clickable views also keeps its own reference so that unbind
 * can remove the listeners. After unbind the activity fields are null, and a second unbind throws.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.widget.FlowTagLayout;

public class BankSearchActivity_ViewBinding implements Unbinder {
    private BankSearchActivity target;

    private View viewEtBankSearch;

    private View viewTvBankSearchCancel;

    private View viewBankSearchShader;

    private View viewTvGoBack;

    /**
     * Binds against the whole window by using the decor view as the search root.
     */
    @UiThread
    public BankSearchActivity_ViewBinding(BankSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BankSearchActivity_ViewBinding(final BankSearchActivity target, View source) {
        this.target = target;

        View view;
        // Utils.findRequiredView throws if the id is absent under source, and the error names the
        // field, so layout changes surface here.
        target.mHotBankRv = Utils.findRequiredViewAsType(source, R.id.ft_hot_bank, "field 'mHotBankRv'", FlowTagLayout.class);
        view = Utils.findRequiredView(source, R.id.bank_search_shader, "field 'mAlphaView' and method 'onClick'");
        target.mAlphaView = view;
        viewBankSearchShader = view;
        // ButterKnife's debouncing listener drops a click that comes before the previous one has
        // been handled, and then forwards the click to the activity's shared onClick switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.no_bank = Utils.findRequiredViewAsType(source,R.id.ll_bank_search_no,"field 'no_bank'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.et_bank_search, "field 'mSearchText' and method 'onClick'");
        target.mSearchText = Utils.castView(view, R.id.et_bank_search, "field 'mSearchText'", EditText.class);
        viewEtBankSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.hot_bank_view = Utils.findRequiredViewAsType(source,R.id.ll_bank_search_hot,"field 'hot_bank_view'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_go_back, "method 'onClick'");
        viewTvGoBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_bank_search_cancel, "method 'onClick'");
        viewTvBankSearchCancel = view;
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
        BankSearchActivity target = this.target;
        // Clearing target first makes a repeated unbind fail fast instead of clearing things
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mHotBankRv = null;
        target.mAlphaView = null;
        target.no_bank = null;
        target.mSearchText = null;
        target.hot_bank_view = null;

        // Listeners are removed so that the views no longer hold the activity through the
        // anonymous click handlers.
        viewBankSearchShader.setOnClickListener(null);
        viewBankSearchShader = null;
        viewEtBankSearch.setOnClickListener(null);
        viewEtBankSearch = null;
        viewTvGoBack.setOnClickListener(null);
        viewTvGoBack = null;
        viewTvBankSearchCancel.setOnClickListener(null);
        viewTvBankSearchCancel = null;
    }
}
