/*
 * Builds a list of reward records for one reward type. It is a plain object implementing BaseView2
 * rather than a framework fragment, and the caller places it on screen through getRootView. The
 * reward type picks the empty-state image and which of four presenter list requests is made.
 * initData must run first: it creates the presenter, requests page 1 and wires pull-to-refresh and
 * load-more. restoreAndGetDataFromNet does nothing before that. initView reads each CommData
 * result, uses the shared flags mIsRefresh and mIsLoadMore to choose between replacing and
 * appending the adapter's data, and sets isLoadEnd and curPageResultSize, which gate further
 * load-more.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseView2;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;
import com.ixririo.ownerclient.profile.ownervip.adapter.OwnerVipOrderRewardAdapter;
import com.ixririo.ownerclient.profile.ownervip.model.OwnerVipRewardData;
import com.ixririo.ownerclient.profile.ownervip.presenter.OwnerVipPresenter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.CloseFooterTask;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import java.util.List;

/**
 * 奖励有奖列表视图
 */
public class OrderRewardFragment implements BaseView2<CommData> {

    private Context mContext;
    private LoadingDialog loadingDialog;
    private ImageView ivStatus;
    private RecyclerView rvRewardsList;
    private PtrClassicFrameLayout ptrLayout;
    private LayoutInflater inflater;
    /**
     * Becomes true once a page with fewer than 20 items, or a null list, arrives; load-more then
     * ends at once, and hideProgress hands the value to the footer task.
     */
    private boolean isLoadEnd;
    /**
     * Created once and reused by every hideProgress call; onPause removes it so a pending post
     * does not run after pause.
     */
    private CloseFooterTask delayLoadEndRunnable;
    private View rootView;
    /**
     * Size of the last received page; checkCanDoLoadMore refuses below 20, so because it starts at
     * 0 no load-more can start before the first response.
     */
    private int curPageResultSize = 0;
    /**
     * One-based number of the last page shown; load-more asks for currentPage + 1, and only a
     * non-empty response moves it.
     */
    private int currentPage = 1;
    // 当前下拉刷新
    private boolean mIsRefresh = false;
    // 当前是否是上拉加载更多 - false，不是上拉加载更多，type 为 true 表示上拉加载更多
    private boolean mIsLoadMore;
    // 标记数据已经初始化过
    private boolean isDataInited;
    // 视图类型
    private OwnerVipOrderRewardAdapter.OwnerVipRewardType ownerVipRewardType;
    // presenter
    private OwnerVipPresenter ownerVipPresenter;
    // 适配器
    private OwnerVipOrderRewardAdapter rewardAdapter;

    /**
     * The constructor only inflates the layout and sets the empty image; no request is made and no
     * pull handler is set until initData.
     */
    public OrderRewardFragment(Context context, OwnerVipOrderRewardAdapter.OwnerVipRewardType vipRewardType) {
        this.mContext = context;
        this.ownerVipRewardType = vipRewardType; // 根据视图类型区分不同数据和视图
        inflater = LayoutInflater.from(context);
        rootView = initBaseView();
        initBackGroundResource();
    }

    /**
     * 得到rootView
     */
    private View initBaseView() {
        View rootView;
        // Inflated with a null parent, so the XML root's layout params are not applied and the
        // caller decides where the view is attached.
        rootView = inflater.inflate(R.layout.layout_viewpager_orderlist, null);
        ivStatus = (ImageView) rootView.findViewById(R.id.iv_status);
        rvRewardsList = (RecyclerView) rootView.findViewById(R.id.lv_orderds);
        ptrLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.fragment_rotate_header_with_text_view_frame);
        return rootView;
    }

    /**
     * 初始<没有订单>视图背景
     */
    private void initBackGroundResource() {
        // All four listed types share one image; any other type keeps the layout's default.
        switch (ownerVipRewardType) {
            case ORDER_REWARD_ORDER:
            case ORDER_REWARD_MONTH:
            case REFERRAL_REWARD_ORDER:
            case REFERRAL_REWARD_MONTH:
                ivStatus.setImageResource(R.drawable.img_privilege_empty);
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Set first so restoreAndGetDataFromNet knows the presenter exists.
        isDataInited = true;
        ownerVipPresenter = new OwnerVipPresenter(this);
        // This is the only request that passes isInited as true; refresh, load-more and restore
        // all pass false.
        retrieveRewardList(currentPage, true);

        ViewUtils.setupLayoutManager(mContext, rvRewardsList, LinearLayoutManager.VERTICAL);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setEnabledNextPtrAtOnce(false);
        ptrLayout.setAutoLoadMoreView(rvRewardsList);
        ptrLayout.setAutoLoadMoreEnable(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After the last page, the gesture is closed without a request.
                if (isLoadEnd) {
                    frame.refreshComplete();
                    return;
                }
                Log.i("OrderRewardFragment", "---onLoadMoreBegin-mIsLoadMore: " + mIsLoadMore + " --currentPage: " + currentPage);
                mIsRefresh = false;
                mIsLoadMore = true;
                // currentPage is not advanced here but only when initView gets a non-empty page,
                // so a failed load-more asks for the same next page again.
                retrieveRewardList(currentPage + 1, false);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Log.i("OrderRewardFragment", "---onRefreshBegin-mIsRefresh: " + mIsRefresh + " --currentPage: " + currentPage);
                mIsRefresh = true;
                mIsLoadMore = false;
                currentPage = 1;
                retrieveRewardList(currentPage, false);
            }

            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Checks pull-down against rvRewardsList's scroll position instead of the content
                // view the library passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvRewardsList, header);
            }

            @Override
            public boolean checkCanDoLoadMore(final PtrFrameLayout frame, final View content, final View footer) {
                // Example: a first page of 12 items sets curPageResultSize to 12, so load-more is
                // refused; a full page of 20 lets the default check decide.
                if (curPageResultSize < 20) {
                    return false;
                }
                return super.checkCanDoLoadMore(frame, rvRewardsList, footer);
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 重置页码并重新获取数据
     */
    public void restoreAndGetDataFromNet() {
        // Before initData there is no presenter, so the call is ignored.
        if (isDataInited) {
            currentPage = 1;
            mIsLoadMore = false;
            mIsRefresh = false;
            // With both flags false, initView clears the adapter and then adds the result, so the
            // list is rebuilt from page 1.
            retrieveRewardList(currentPage, false);
        }
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView(CommData data) {
        // A success whose payload is not Data, or whose data is not OwnerVipRewardData, matches
        // neither branch and leaves the pull layout as it is.
        if (data.getCode() == Constants.STATUS_SUCCESS && data instanceof Data) {
            Object o = ((Data) data).getData();
            if (o instanceof OwnerVipRewardData) {
                OwnerVipRewardData ownerVipRewardData = (OwnerVipRewardData) o;
                if (ownerVipRewardData == null) {
                    ptrLayout.refreshComplete();
                    return;
                }
                List<OwnerVipRewardData.ListBean> orderList = ownerVipRewardData.getList();
                int mcurrentPage = ownerVipRewardData.getCurrentPage();
                curPageResultSize = orderList == null ? 0 : orderList.size();
                // Example: 20 items sets isLoadEnd to false; 19 or 0 items sets it to true.
                if (orderList == null || (orderList.size() < 20 && orderList.size() >= 0)) {
                    isLoadEnd = true;
                } else {
                    isLoadEnd = false;
                }

                if (orderList == null || orderList.size() == 0) {
                    // An empty later page keeps the list already shown; only an empty first page
                    // swaps in the empty-state image.
                    if (mcurrentPage == 1) {
                        rvRewardsList.setVisibility(View.GONE);
                        ivStatus.setVisibility(View.VISIBLE);
                    }
                    mIsLoadMore = false;
                    ptrLayout.refreshComplete();
                    return;
                }

                rvRewardsList.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.GONE);
                // The page number reported in the response, not the one requested, becomes
                // currentPage.
                currentPage = mcurrentPage;
                if (rewardAdapter == null) {
                    // The adapter is created on the first non-empty page, with null initial data.
                    rewardAdapter = new OwnerVipOrderRewardAdapter(mContext, R.layout.layout_order_reward_item, ownerVipRewardType, null);
                    rvRewardsList.setAdapter(rewardAdapter);
                }
                // A refresh replaces the data with clearData and setNewData; a plain reload with
                // neither flag set clears and then adds; a load-more appends and resets
                // mIsLoadMore.
                if (mIsRefresh) {
                    rewardAdapter.clearData();
                    rewardAdapter.setNewData(orderList);
                } else if (rewardAdapter != null) {
                    if (!mIsLoadMore) {
                        rewardAdapter.clearData();
                    } else {
                        mIsLoadMore = false;
                    }
                    rewardAdapter.addData(orderList);
                }
                ptrLayout.refreshComplete();
            }
        } else if (data.getCode() != Constants.STATUS_SUCCESS) {
            // A failure shows the message and clears both flags, so the next response is not
            // treated as a load-more.
            ViewUtils.showToast(data.getMsg());
            mIsLoadMore = false;
            mIsRefresh = false;
            ptrLayout.refreshComplete();
        }
    }

    /**
     * 根据视图类型获取相应的数据
     */
    private void retrieveRewardList(int pageNo, boolean isInited) {
        // A type outside these four cases sends no request.
        switch (ownerVipRewardType) {
            case ORDER_REWARD_ORDER:
                ownerVipPresenter.retrieveOrderRewardOrderList(pageNo, isInited);
                break;
            case ORDER_REWARD_MONTH:
                ownerVipPresenter.retrieveOrderRewardMonthList(pageNo, isInited);
                break;
            case REFERRAL_REWARD_ORDER:
                ownerVipPresenter.retrieveReferralRewardOrderList(pageNo, isInited);
                break;
            case REFERRAL_REWARD_MONTH:
                ownerVipPresenter.retrieveReferralRewardMonthList(pageNo, isInited);
                break;
        }
    }

    @Override
    public void showProgress() {
        // dismissLoading discards the dialog, so each show after a dismiss builds a new one.
        if (loadingDialog == null) {
            initDialog();
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // dismissLoading also clears mIsRefresh and mIsLoadMore, so any result initView handles
        // after this call is treated as a plain reload.
        dismissLoading();
        if (ptrLayout != null) {
            if (ptrLayout.isRefreshing()) {
                // Both completions are called only while the layout still reports that it is
                // refreshing.
                ptrLayout.loadMoreComplete();
                ptrLayout.refreshComplete();
            }
            // make response to refresh has delay
            if (delayLoadEndRunnable == null) {
                // Created only on the first call; later calls just update its frame and the
                // current isLoadEnd before it is posted again.
                delayLoadEndRunnable = new CloseFooterTask(ptrLayout, isLoadEnd);
            }
            delayLoadEndRunnable.setFrame(ptrLayout);
            delayLoadEndRunnable.setLoadEnd(isLoadEnd);

            // Set load complete after delay duration, footer will be hidden.
            ptrLayout.postDelayed(delayLoadEndRunnable, ptrLayout.getDurationToCloseFooter());
        }
    }

    @Override
    public void showError(String e) {
        Log.i(" ", "----showError--error: " + e);
        // Only the flags are reset here; the pull layout is not completed.
        mIsLoadMore = false;
        mIsRefresh = false;
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Nulled so the next showProgress builds a fresh dialog.
            loadingDialog = null;
        }
        mIsRefresh = false;
        mIsLoadMore = false;
    }

    public void initDialog() {
        loadingDialog = new LoadingDialog(mContext);
        // The back key cancels the dialog, but a touch outside it does not.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    public void finish() {
        if (ownerVipPresenter != null) {
            // Nulled so a repeated finish skips the destroy call.
            ownerVipPresenter.onDestroy();
            ownerVipPresenter = null;
        }
        dismissLoading();
    }

    /**
     * 取消执行延时runnable
     */
    public void onPause() {
        if (ptrLayout != null) {
            // Drops a footer task that hideProgress posted and that has not run yet.
            ptrLayout.removeCallbacks(delayLoadEndRunnable);
        }
    }
}
