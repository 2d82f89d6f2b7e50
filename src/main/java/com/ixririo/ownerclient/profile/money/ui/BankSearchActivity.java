/*
 * Runs a bank picker screen with a full bank list, a hot-bank tag row in the list header, and a
 * search box. The AccountPresenter loads data and returns it through the AccountView callbacks:
 * updateData routes each response by its type to the list adapter or the hot-tag adapter, and
 * showProgress and hideProgress drive a loading dialog and the pull frame. mIsSearch, mIsCanceled
 * and mSubscription hold the search state that is shared by the text watcher, the click handler
 * and the pull handler. Choosing a list row or a hot tag returns the bank's id and name as the
 * activity result and finishes.
 */
package com.ixririo.ownerclient.profile.money.ui;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.model.GroupData;
import com.ixririo.ownerclient.comm.model.GroupItem;
import com.ixririo.ownerclient.comm.widget.FlowTagLayout;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;
import com.ixririo.ownerclient.comm.widget.OnTagClickListener;
import com.ixririo.ownerclient.profile.money.adapter.BankSearchAdapter;
import com.ixririo.ownerclient.profile.money.adapter.BankTagAdapter;
import com.ixririo.ownerclient.profile.money.model.BankData;
import com.ixririo.ownerclient.profile.money.model.HotBankData;
import com.ixririo.ownerclient.profile.money.model.SearchBankData;
import com.ixririo.ownerclient.profile.money.presenter.AccountPresenter;
import com.ixririo.ownerclient.profile.money.presenter.AccountView;

import rx.Subscription;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 搜索银行列表
 */

public class BankSearchActivity extends ListActivity implements View.OnClickListener, AccountView {
    /**
     * Filled in by the generated binding during ButterKnife.bind in onCreate, so these fields are
     * null before that call and after unbind in onDestroy.
     */
    @BindView(R.id.ft_hot_bank)
    FlowTagLayout mHotBankRv;
    @BindView(R.id.bank_search_shader)
    View mAlphaView;
    @BindView(R.id.et_bank_search)
    EditText mSearchText;
    @BindView(R.id.ll_bank_search_no)
    LinearLayout no_bank;
    @BindView(R.id.ll_bank_search_hot)
    LinearLayout hot_bank_view;
    /**
     * Handle returned by the presenter's countdown on the search box. While it is non-null, text
     * changes start no new countdown. Only the cancel button and onDestroy reset it to null.
     */
    private Subscription mSubscription;
    private static final String TAG = "BankSearchActivity";
    private Unbinder mUnBinder;
    AccountPresenter mPresenter;
    private LoadingDialog loadingDialog;
    //是否是直接性的搜索
    private boolean mIsSearch;
    //是否是点击了“取消”
    private boolean mIsCanceled;
    //是否使用快捷检索工具
    private boolean isFastScroll;
    private BankTagAdapter mHotAdapter;
    /**
     * Last bank-list page shown, counting from 1. updateData sets it from the page number in the
     * response, and refresh and cancel reset it to 1.
     */
    private int mCurrentPage = 1;
    private PtrClassicFrameLayout ptrFrame;
    protected boolean mIsRefresh = false;
    private boolean mIsLoadMore;
    private boolean isLoadEnd = false;//上拉刷新到结尾标志

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Uses a translucent status bar on KitKat and later, and a layout without window limits on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_bank_search);
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.search_bank_list);
        // Restored before initializeAdapter, which reads the flag to choose between fast scroll
        // and a fresh adapter.
        if (savedInstanceState != null) {
            isFastScroll = savedInstanceState.getBoolean("isFastScroll");
        }
        mPresenter = new AccountPresenter(this);
        mPresenter.start();
        // The header is added before initializeAdapter calls setListAdapter, because ListView on
        // older platforms rejects addHeaderView once an adapter is set.
        initHearView();
        mUnBinder = ButterKnife.bind(this);
        initializeAdapter();
        // The first page and the hot banks are requested at start. Refresh and paging call
        // listBank with false as the second argument, and only this call passes true.
        mPresenter.listBank(mCurrentPage, true);
        mPresenter.retrieveHotBank(false);
        mSearchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(null, "------------onTextChanged------s: " + s);
                // Any edit hides the dimming shader so that results under it can be seen.
                if (mAlphaView.getVisibility() == View.VISIBLE) {
                    mAlphaView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(null, "------------beforeTextChanged------s: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(null, "------------afterTextChanged------s: " + s);
                // Clearing the box brings the shader back, as when search mode is first entered.
                if (TextUtils.isEmpty(s)) {
                    if (mAlphaView.getVisibility() == View.GONE) {
                        mAlphaView.setVisibility(View.VISIBLE);
                    }
                }
                // A countdown is started only when none is held and the user has not cancelled.
                // Because the handle is kept after the countdown starts, later keystrokes in the
                // same search session reuse it.
                if (mSubscription == null && !mIsCanceled) {
                    mSubscription = mPresenter.countdown(mSearchText, true);
                }

            }
        });
        // Focus is turned on lazily on first touch. Returning false lets the normal touch
        // handling, and so the bound onClick, run as well.
        mSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSearchText.setFocusable(true);
                mSearchText.setFocusableInTouchMode(true);
                v.requestFocus();
                mSearchText.setCursorVisible(true);
                return false;
            }
        });
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_bank_search);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        ptrFrame.setEnabledNextPtrAtOnce(true);
        // Pull-down reloads page 1, and pull-up asks for the page after mCurrentPage. Neither
        // direction works while mIsSearch is true.
        ptrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mIsRefresh = false;
                mIsLoadMore = true;
                // After a short page has set isLoadEnd, a pull-up only closes the footer and sends
                // no request.
                if (isLoadEnd){
                    //上拉加载到结尾不请求网络
                    frame.refreshComplete();
                    return;
                }
                // mCurrentPage is not advanced here. It changes only when updateData reads the
                // page number from the response, so a failed request leaves it unchanged.
                mPresenter.listBank(mCurrentPage + 1, false); //当前页数+1（从1开始）
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mIsRefresh = true;
                mIsLoadMore = false;
                // Resetting to 1 makes updateData clear the adapter when the response arrives,
                // instead of appending to it.
                mCurrentPage = 1;
                mPresenter.listBank(mCurrentPage, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (mIsSearch) {
                    return false;
                }
                // Tests the ListView rather than the content view passed in, because the list is
                // the part that scrolls.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, getListView(), header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                if (mIsSearch) {
                    return false;
                }
                return super.checkCanDoLoadMore(frame, getListView(), footer);
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFastScroll", isFastScroll);

    }

    @Override
    protected void onListItemClick(ListView lv, View v, int position, long id) {
        Log.i(TAG, "------position: " + position);
        // The list adapter wraps the header, so positions count the header row. The header carries
        // no item data and yields null, which the check below skips.
        GroupItem item = (GroupItem) getListView().getAdapter().getItem(position);
        // Only items with empty text are handled as selectable bank rows. Their data is cast to a
        // BankBean.
        if (item != null && TextUtils.isEmpty(item.text)) {
            // The pending search is stopped before finishing so that it cannot deliver results
            // afterwards.
            mPresenter.stopCountdown();
            if (mSubscription != null) {
                mSubscription.unsubscribe();
            }
            retrieveData((BankData.DataBean.BankBean) item.getData());
        }
    }

    @SuppressLint("NewApi")
    private void initializeAdapter() {
        // When fast scroll is on, no list adapter is created here. When it is off, the list starts
        // with an empty BankSearchAdapter that updateData fills.
        getListView().setFastScrollEnabled(isFastScroll);
        if (isFastScroll) {
            if (Build.VERSION.SDK_INT >= 11) {
                getListView().setFastScrollAlwaysVisible(true);
            }
        } else {
            setListAdapter(new BankSearchAdapter(getApplicationContext(), R.layout.layout_bank_search_item,
                    new ArrayList<>()));
        }

        mHotAdapter = new BankTagAdapter(getApplicationContext(),
                R.layout.flow_tag_item, new ArrayList<>());
        mHotBankRv.setAdapter(mHotAdapter);
    }

    /**
     * 热点设置
     */
    private OnTagClickListener mTagListener = new OnTagClickListener() {
        @Override
        public void onItemClick(FlowTagLayout parent, View view, int position) {
            // Hot-tag items are HotBankData.DataBean, so they use the second retrieveData
            // overload.
            HotBankData.DataBean data = (HotBankData.DataBean) parent.getAdapter().getItem(position);
            retrieveData(data);
        }
    };

    private void initHearView() {
        // Inflating against the list with attachToRoot false gives the header the list's layout
        // params without adding it twice.
        LinearLayout header = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_bank_search_header, getListView(), false);
        getListView().addHeaderView(header);
        FlowTagLayout flowTagLayout = (FlowTagLayout) header.findViewById(R.id.ft_hot_bank);
        flowTagLayout.setOnTagClickListener(mTagListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.search_bank_list)); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen clears search mode, so pulls are allowed again when it returns.
        mIsSearch = false;
        ViewUtils.hideSoftInput(mSearchText);
        MobclickAgent.onPageEnd(getString(R.string.search_bank_list));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTagListener != null) {
            mTagListener = null;
        }
        // Cleanup runs in this order: hot tags are cleared, the countdown is stopped and
        // unsubscribed, the presenter is dropped, and the views are unbound last.
        mHotAdapter.clear();
        mPresenter.stopCountdown();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        mPresenter = null;
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "------onActivityResult: " + requestCode + " --data: " + data + " ---resultCode: " + resultCode);
        // A result code of 0, which is Activity.RESULT_CANCELED, is ignored.
        if (resultCode == 0) {
            return;
        }
        // For request code 2, a non-null result is passed straight back to this activity's caller
        // and the screen closes.
        if (requestCode == 2 && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @OnClick({R.id.tv_go_back, R.id.et_bank_search, R.id.tv_bank_search_cancel, R.id.bank_search_shader})
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the shader leaves search mode like cancel does. It does not stop the
            // countdown or reload the list, and mIsCanceled blocks a new countdown when the text
            // is cleared below.
            case R.id.bank_search_shader:
                if (mAlphaView.getVisibility() == View.VISIBLE) {
                    mAlphaView.setVisibility(View.GONE);

                    mIsCanceled = true;
                    mIsSearch = false;
                    mSearchText.setText("");
                    mSearchText.setHint(R.string.bank_search);
                    setWidgetVisible(false);
                    changeWidgetBg(false);
                    ViewUtils.hideSoftInput(mSearchText);
                }
                break;
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.et_bank_search:
                // Tapping the box enters search mode. This turns off both pull directions, shows
                // the cancel button and the shader, and allows a countdown again.
                mIsCanceled = false;
                mIsSearch = true;
                setWidgetVisible(true);
                changeWidgetBg(true);
                break;
            case R.id.tv_bank_search_cancel:
                // Cancel clears mIsCanceled's opposite state: it marks the search as cancelled
                // first so that clearing the text below does not start a new countdown.
                mIsCanceled = true;
                mIsSearch = false;
                if (mSubscription != null) {
                    mSubscription.unsubscribe();
                    mSubscription = null;
                }
                mPresenter.stopCountdown();
                mSearchText.setText("");
                mSearchText.setHint(R.string.bank_search);
                // The bank list is reloaded from the first page, with no loading flag, to replace
                // any search results.
                mCurrentPage = 1;
                mPresenter.listBank(mCurrentPage, false);
                setWidgetVisible(false);
                getListView().setVisibility(View.VISIBLE);
                ViewUtils.hideSoftInput(mSearchText);
                changeWidgetBg(false);
                break;
        }
    }

    /**
     * true gives the search-mode bar colour and shows the shader, and false gives the normal
     * colour and hides it.
     */
    private void changeWidgetBg(boolean isShow) {
        if (isShow) {
            findViewById(R.id.rl_bank_search_view).setBackgroundResource(R.color.color_179aff);
            mAlphaView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_bank_search_view).setBackgroundResource(R.color.color_bg_f5f6f7);
            mAlphaView.setVisibility(View.GONE);
        }
    }

    private void setWidgetVisible(boolean flag) {
        // The title bar and the cancel button swap places: true hides the title and shows cancel,
        // and false does the reverse.
        int visible1 = flag ? View.GONE : View.VISIBLE;
        int visible2 = flag ? View.VISIBLE : View.GONE;
        findViewById(R.id.include_bank_title_bar).setVisibility(visible1);
        findViewById(R.id.tv_bank_search_cancel).setVisibility(visible2);
    }

    @Override
    public void showProgress() { //显示加载框
        // The dialog is created on demand, because hideProgress drops it. Each load after a hide
        // therefore gets a new dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgress() { //关闭当前正打开的加载框
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        // hideProgress also closes a running pull, since refresh and paging responses pass through
        // it.
        if (ptrFrame != null && ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
    }

    @Override
    public void showError(String msg) {
        Log.i(" ", "------error: " + msg);
        // Errors only close the pull indicator. The list and mCurrentPage stay as they were.
        ptrFrame.refreshComplete();
    }

    @Override
    public void updateData(Object data) {
        CommData info = (CommData) data;
        // A response code other than success shows the server message and changes nothing else.
        if (info.getCode() != Constants.STATUS_SUCCESS) {
            ViewUtils.showToast(info.getMsg());
            return;
        }
        Log.i(TAG, "------isempty: " + info.isDataEmpty());//判断界面是否为空
        // An empty search result hides the list and shows the no-result view. An empty BankData
        // page is handled further down.
        if (info.isDataEmpty() && info instanceof SearchBankData) {
            findViewById(R.id.ll_bank_search_no).setVisibility(View.VISIBLE); //若搜索的没有数据则显示空布局
            getListView().setVisibility(View.GONE);
            return;
        }
        if (info instanceof SearchBankData) { //搜索框中输入的列表
            SearchBankData searchData=(SearchBankData)info;
            getListView().setVisibility(View.VISIBLE);
            hot_bank_view.setVisibility(View.GONE);
            findViewById(R.id.ll_bank_search_no).setVisibility(View.GONE);
            updateSearchDataset(info);
            Log.e("111",""+searchData.getData().size());
            // Pages hold at most 20 items. For example, 12 results mark the end and stop further
            // pull-up requests, while 20 or 0 results clear the end mark.
            if(searchData.getData().size() < 20 && searchData.getData().size() > 0){//请求数据列表小于20条，到达最底部标志
                ptrFrame.setIsLoadEnd(true);
                isLoadEnd = true;
            }else{
                ptrFrame.setIsLoadEnd(false);
                isLoadEnd = false;
            }



        } else if (info instanceof BankData) {//没搜索
            String value = info.retrieveData("currentPage");
            // The page number comes back as a string in the response. When it is missing, page 1
            // is assumed, so the adapter is cleared.
            int currentPage = value != null ?
                    Integer.parseInt(value) : 1;
            findViewById(R.id.ll_bank_search_no).setVisibility(View.GONE);
            // An empty page returns before mCurrentPage and the adapter are touched, so the shown
            // rows and page number stay as they were.
            if (info.isDataEmpty()) {
                return;
            }
            getListView().setVisibility(View.VISIBLE);
            hot_bank_view.setVisibility(View.VISIBLE);
            mCurrentPage = currentPage;
            // Page 1 replaces the list contents, and later pages are appended.
            updateDataset(info, 2, mCurrentPage == 1);
            BankData bankData=(BankData)info;
            if(bankData.getData().getList().size() < 20 && bankData.getData().getList().size() > 0){
                ptrFrame.setIsLoadEnd(true);
                isLoadEnd = true;
            }else{
                ptrFrame.setIsLoadEnd(false);
                isLoadEnd = false;
            }

        } else if (info instanceof HotBankData) {
            updateDataset(info, 1, false);
        }
    }

    /**
     * With flag 1, the hot-bank tags are reloaded and their header section is hidden when the list
     * is empty. Any other flag feeds the bank list, which is cleared first only when flag1 is
     * true.
     */
    private void updateDataset(CommData data, int flag, boolean flag1) {
        if (flag == 1) {
            mHotAdapter.clear();
            HotBankData hotData = (HotBankData) data;
            List<HotBankData.DataBean> list = hotData.getData();
            if (list != null && list.size() > 0) {
                mHotAdapter.updateDataSetHot(hotData);
                hot_bank_view.setVisibility(View.VISIBLE);
            } else {
                hot_bank_view.setVisibility(View.GONE);
            }
        } else {
            BankSearchAdapter adapter = (BankSearchAdapter) getListAdapter();
            if (flag1) {
                adapter.clear();
            }
            adapter.updateDataset((GroupData) data);
        }
    }

    /**
     * Search results always replace the current list contents. Search results are never appended.
     */
    private void updateSearchDataset(CommData data) {//更新数据集合
        BankSearchAdapter adapter = (BankSearchAdapter) getListAdapter();
        adapter.clear();
        adapter.updateSearchDataSet(data);
    }

    /**
     * Returns the bank id as a string and the bank name under the keys bankId and bank_name, then
     * closes the screen.
     */
    private void retrieveData(BankData.DataBean.BankBean bankBean) {
        Intent intent = new Intent();
        intent.putExtra("bankId", bankBean.getBankId() + "");
        intent.putExtra("bank_name", bankBean.getBankName());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void retrieveData(HotBankData.DataBean bankBean) {
        Intent intent = new Intent();
        intent.putExtra("bankId", bankBean.getBankId() + "");
        intent.putExtra("bank_name", bankBean.getBankName());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initView(Object data) {
    }

}
