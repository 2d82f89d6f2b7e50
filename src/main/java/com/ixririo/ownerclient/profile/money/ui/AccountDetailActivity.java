/*
 * Shows a paged, pull-to-refresh list of balance records, or of withdrawal records when started
 * with a non-zero "type" extra. Pulling down reloads page 1, and pulling up requests the page
 * after currentPage. Both go through retrieveDetail to AccountPresenter, which answers through
 * updateData or showError. The flags mIsRefresh and mIsLoadMore tell updateData whether to replace
 * or append rows, and every answer ends the pull indicator with refreshComplete.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.profile.money.adapter.BankrollDetailAdapter;
import com.ixririo.ownerclient.profile.money.model.AccountDetailData;
import com.ixririo.ownerclient.profile.money.presenter.AccountPresenter;
import com.ixririo.ownerclient.profile.money.presenter.AccountView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import java.util.List;

public class AccountDetailActivity extends BaseActivity implements AccountView, View.OnClickListener {

    private RecyclerView mRecyclerView;
    private BankrollDetailAdapter mDetailAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private AccountPresenter mPresenter;
    private boolean mIsLoadMore;
    /**
     * 0 means the full history and any other value means withdrawals only. It is read from the
     * intent and sent with every request.
     */
    private int mType = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        findViewById(R.id.tv_go_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.account_detailed);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_account_detail);

        ViewUtils.setupLayoutManager(getApplicationContext(), mRecyclerView, LinearLayoutManager.VERTICAL);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_account_detail);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                Log.i("AccountDetailActivity", "---onLoadMoreBegin-mIsRefresh: " + mIsRefresh + " --currentPage: " + currentPage);
                mIsRefresh = false;
                mIsLoadMore = true;
                // currentPage only advances when a non-empty page comes back, so after an empty
                // page the next pull-up asks for the same page number again.
                retrieveDetail(currentPage + 1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mIsRefresh = true;
                mIsLoadMore = false;
                currentPage = 1;
                retrieveDetail(currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView itself rather than the content view passed in, so a
                // refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, header);
            }
        });
        mPresenter = new AccountPresenter(this);
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getIntExtra("type", 0);
        }
        // The first load happens before any pull, with both flags false, so updateData treats it
        // as a replace.
        mPresenter.retrieveBankrollDetail(mType, currentPage, true);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(mType != 0 ? R.string.withdraw_detail : R.string.account_detailed);
    }

    /**
     * These fields are declared after onCreate but are still initialised when the object is
     * constructed, so the first request in onCreate sees page 1.
     */
    private boolean mIsRefresh = false;
    private int currentPage = 1;

    public void retrieveDetail(int page) {
        mPresenter.retrieveBankrollDetail(mType, page, false);
    }

    @Override
    public void initView(Object data) {

    }


    @Override
    public void showError(String message) {
        // Clearing both flags makes the next answer count as a fresh load. refreshComplete stops
        // the indicator even though no data arrived.
        mIsLoadMore = false;
        mIsRefresh = false;
        mPtrFrame.refreshComplete();
    }

    @Override
    public void updateData(Object data) {
        AccountDetailData.DataBean dataBean = (AccountDetailData.DataBean) ((CommData) data).retrieveDataBean("bankroll_detail");
        if (dataBean == null) {
            mPtrFrame.refreshComplete();
            return;
        }
        List<AccountDetailData.DataBean.ListBean> listBeans = dataBean.getList();
        // This local shadows the field. The page number comes from the response, and the field is
        // updated from it only when rows are present.
        int currentPage = dataBean.getCurrentPage();
        if (listBeans == null || listBeans.size() == 0) {
            // An empty first page swaps the list for the empty-state image. An empty later page
            // leaves the rows already shown in place.
            if (currentPage == 1) {
                findViewById(R.id.rv_account_detail).setVisibility(View.GONE);
                findViewById(R.id.img_account_detail_status).setVisibility(View.VISIBLE);
            }
            mIsLoadMore = false;
        } else {
            findViewById(R.id.rv_account_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.img_account_detail_status).setVisibility(View.GONE);
            this.currentPage = currentPage;
            if (mDetailAdapter == null) {
                // The adapter is created on the first non-empty answer with no rows, and the
                // branches below fill it.
                mDetailAdapter = new BankrollDetailAdapter(getApplicationContext(), R.layout.layout_bankroll_detail_item, null);
                mRecyclerView.setAdapter(mDetailAdapter);
            }
            // A pull-down replaces all rows. Otherwise a load-more appends and clears its flag,
            // while the first load clears and then appends, which amounts to a replace. mIsRefresh
            // stays true after a refresh until the next pull-up resets it.
            if (mIsRefresh) {
                mDetailAdapter.clearData();
                mDetailAdapter.setNewData(listBeans);
            } else {
                if (mDetailAdapter != null) {
                    if (!mIsLoadMore) {
                        mDetailAdapter.clearData();
                    } else {
                        mIsLoadMore = false;
                    }
                    mDetailAdapter.addData(listBeans);
                }
            }
        }
        mPtrFrame.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;


        }
    }
}
