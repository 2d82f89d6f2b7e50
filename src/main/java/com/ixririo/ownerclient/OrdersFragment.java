/*
 * Shows the signed-in owner's orders as one swipeable page per status tab, and loads each page's
 * rows through OrderPresenter, which answers through the OrderView callbacks. Selecting a page,
 * pulling to refresh, pulling up for more, returning from an order screen and confirming a delete
 * or receipt all send a request. Replies arrive in showData, which uses the shared flags
 * refreshing, loadingMore, deleting and accepting to decide whether to replace the visible rows,
 * append to them, or start a fresh load. When no user id is stored, only a disabled tab row and a
 * status image are shown and nothing is requested.
 */
package com.ixririo.ownerclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.homepage.model.OrderListData;
import com.ixririo.ownerclient.order.adapter.OrderListAdapter;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.ui.OrderDetailActivity;
import com.ixririo.ownerclient.order.ui.OrderMsgSupplementActivity;
import com.ixririo.ownerclient.order.ui.OrderPayActivity;
import com.ixririo.ownerclient.order.ui.OrderTracksActivity;
import com.ixririo.ownerclient.order.ui.OrdersSearchActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单
 */
public class OrdersFragment extends Fragment implements TabLayout.OnTabSelectedListener,
        ViewPager.OnPageChangeListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, OrderView<CommData> {

    /**
     * Bound by ButterKnife in onCreateView; like the other bound views it is nulled by unbinder in
     * onDestroyView.
     */
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.tab_orders)
    TabLayout tabOrders;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Returned by ButterKnife.bind and used in onDestroyView to release the bound views.
     */
    Unbinder unbinder;
    @BindView(R.id.tv_go_back)
    TextView goBack;
    @BindView(R.id.iv_order_search)
    ImageView ivOrderSearch;
    @BindView(R.id.iv_order_list_status)
    ImageView ivOrderStatus;
    @BindView(R.id.rl_order_list_content_view)
    RelativeLayout mOrderListContentView;
    private OrderPresenter orderPresenter;

    private final String pageTitle = "订单";
    int currentPage = 1;

    private ArrayList<View> pageViews = new ArrayList<>();

    private int currentPosition;// 当前页，从0开始
    private in.srain.cube.views.ptr.CloseFooterTask closeFooterTask;

    /**
     * Indexed by tab position, so tab i requests status statusCodes[i]; for example, tab 2 sends
     * "1" and tab 0 sends the literal text "null".
     */
    private String[] statusCodes = new String[]{"null", "0", "1", "3", "5"};
    String currentStatus = statusCodes[0];

    /**
     * currentAdapter is the adapter of the page that last received a non-empty reply;
     * onPageSelected clears it before loading another status.
     */
    OrderListAdapter orderAdapter;
    OrderListAdapter currentAdapter;
    /**
     * Rows of the latest reply; it also seeds each page adapter built in setupPage.
     */
    private List<OrderListData.DataBean.PageBean.ListBean> orders = new ArrayList<>();
    /**
     * refreshing marks a reply that replaces the rows, and loadingMore marks one that is appended;
     * when neither is set, the rows are also replaced.
     */
    protected boolean refreshing = false;
    private boolean loadingMore;
    /**
     * Set once the delete or receipt request is sent, so that the next successful reply is read as
     * that action's result and not as a list.
     */
    private boolean accepting;
    private boolean deleting = false;
    /**
     * Set from the size of the latest reply; while true, pulling up to load more ends at once
     * without a request.
     */
    private boolean lastPage;

    /**
     * Puts param1 into the arguments bundle under the key "agrs1".
     */
    public static OrdersFragment newInstance(String param1) {
        OrdersFragment fragment = new OrdersFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("OrderFragment", "-----onCreateView---");
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        // Fills the @BindView fields and wires onViewClicked; every bound view used below depends
        // on this call.
        unbinder = ButterKnife.bind(this, view);
        tvTitleBar.setText(getResources().getText(R.string.orders));
        // 文本消失
        goBack.setVisibility(View.GONE);
        orderPresenter = new OrderPresenter(this);
        // An empty stored user id means no one is signed in, so no order request is sent.
        if (TextUtils.isEmpty(UserSession.getUserString("userId"))) {
            // 登录成功才请求，没有登录数据为空
            mOrderListContentView.setVisibility(View.VISIBLE);
            ivOrderStatus.setVisibility(View.VISIBLE);
            ivOrderSearch.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);

            String[] orderTabTitle = getResources().getStringArray(R.array.orderTabTitle);
            for (String title : orderTabTitle) {
                tabOrders.addTab(tabOrders.newTab().setText(title));
            }

            // The TabLayout's first child holds the tab views; making each one non-clickable keeps
            // the titles visible but unselectable.
            LinearLayout mTabStrip = (LinearLayout) tabOrders.getChildAt(0);
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                View tabView = mTabStrip.getChildAt(i);
                if (tabView != null) {
                    tabView.setClickable(false);
                }
            }
        } else {
            ivOrderStatus.setVisibility(View.GONE);
            ivOrderSearch.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // The loading overlay sits on the content view's parent and is removed in
            // hideProgress.
            ViewUtils.showLoading((ViewGroup) mOrderListContentView.getParent());
            setupViewPager();
            // Linking after the adapter is set makes the tabs take their titles from getPageTitle.
            tabOrders.setupWithViewPager(viewPager);
            // currentPosition is 0 on first creation, so the first request is for statusCodes[0].
            loadOrders(statusCodes[currentPosition]);
        }

        // A clickable root takes the touches itself, so taps on empty space do not reach views
        // behind the fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("OrderFragment", "-----onResume---mPosition: " + currentPosition);
        MobclickAgent.onPageStart(pageTitle);
        // Only the signed-in layout has pager pages; this restores the page that was shown before
        // the pause.
        if (!TextUtils.isEmpty(UserSession.getUserString("userId")))
            viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTitle);
        // Pages exist only on the signed-in path, so a signed-out fragment stops here.
        if (pageViews == null || pageViews.size() == 0) return;
        View currentLayout = pageViews.get(currentPosition);
        // Removes a footer-closing task that hideProgress may have posted on this page.
        if (currentLayout != null) currentLayout.removeCallbacks(closeFooterTask);
    }

    /**
     * 请求指定状态的订单列表
     */
    public void loadOrders(String status) {
        Log.e("OrderFragment", "-----retrieveOrderList---status: " + status);
        // Uses the field currentPage, whereas refreshData takes the page number as an argument.
        orderPresenter.retrieveOrderList(status, UserSession.getUserString("userId"), currentPage);
    }

    /*
    单列订单状态展示
     */
    private void setupViewPager() {
        // Pages are inflated once per tab title and kept in pageViews; the pager adds and removes
        // these same views and never creates new ones.
        pageViews.clear();
        final String[] titles = getResources().getStringArray(R.array.orderTabTitle);
        for (int i = 0; i < titles.length; i++) {
            View page = LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.layout_viewpager_orderlist, null);
            pageViews.add(page);
        }

        tabOrders.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // ViewPager treats a limit below 1 as 1, so the pages next to the shown one are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews.get(position);
                Log.e("OrderFragment", " ---instantiateItem---- " + container + " ----position: " + position + " --view: " + view);
                view.setTag("Order" + position);
                // Runs on every instantiation, so a page that comes back into range gets a new
                // adapter seeded from orders.
                setupPage(view, position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                Log.e("OrderFragment", " ---instantiateItem---- " + container + " ----position: " + position + "--object: " + object);
                // Only detaches the view; it stays in pageViews for reuse.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    private void setupPage(View item, int position) {
        final RecyclerView recyclerView = (RecyclerView) item.findViewById(R.id.lv_orderds);
        ViewUtils.setupLayoutManager(getContext().getApplicationContext(), recyclerView, LinearLayoutManager.VERTICAL);
        PtrClassicFrameLayout ptrframe = (PtrClassicFrameLayout) item.findViewById(R.id.fragment_rotate_header_with_text_view_frame);
        // Ties the header's last-update time to this fragment.
        ptrframe.setLastUpdateTimeRelateObject(this);
        ptrframe.setEnabledNextPtrAtOnce(false);
        ptrframe.setAutoLoadMoreView(recyclerView);
        ptrframe.setAutoLoadMoreEnable(true);
        ptrframe.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // No request when the last reply was already short; the footer closes at once.
                if (lastPage) {
                    frame.refreshComplete();
                    return;
                }
                refreshing = false;
                loadingMore = true;
                // currentPage moves forward only when showData accepts a non-empty reply; for
                // example, after page 1 the request asks for page 2.
                refreshData(currentStatus, currentPage + 1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshing = true;
                loadingMore = false;
                // Resets to page 1 so that showData replaces the rows and does not append them.
                currentPage = 1;
                refreshData(currentStatus, currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView and not the frame's content view, so a pull-down starts
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more also requires that the frame's mode ordinal is not 2.
                return super.checkCanDoLoadMore(frame, recyclerView, footer) && frame.getMode().ordinal() != 2;
            }
        });
        Log.e("OrderFragment", " " + orderAdapter);
        // Every page's adapter starts from a copy of the rows loaded so far (a first reply can come
        // before the pages exist); a list shared by the pages would change under their views.
        OrderListAdapter adapter = new OrderListAdapter(getContext().getApplicationContext(), R.layout.order_item_layout, new ArrayList<>(orders));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        Log.i("OrderFragment", "-----getItemView--status: " + statusCodes[position]);
    }

    /**
     * Unlike loadOrders, it sends the page it is given, so a load-more request for page n+1 leaves
     * currentPage unchanged until the reply arrives.
     */
    private void refreshData(String status, int page) {
        Log.e("OrderFragment", "-----refreshData---status: " + status + " --currentPage: " + page);
        orderPresenter.retrieveOrderList(status, UserSession.getUserString("userId"), page);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("OrderFragment", "-------requestCode: " + requestCode + " -----resultCode: " + resultCode);
        // A cancelled screen leaves the list as it is.
        if (resultCode == Activity.RESULT_CANCELED) { // Activity取消操作
            return;
        }
        boolean update_data = false;
        // Request code 1 is used for the detail, supplement and pay screens; a true "update_data"
        // extra from any of them reloads page 1.
        if (requestCode == 1 && data != null) {
            update_data = data.getBooleanExtra("update_data", false);
        }
        if (update_data) {
            // Same flag setup as a pull-to-refresh, so the reply replaces the current page's rows.
            refreshing = true;
            loadingMore = false;
            currentPage = 1;
            refreshData(currentStatus, currentPage);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tab listener is removed by hand, and unbind then nulls the bound views.
        tabOrders.removeOnTabSelectedListener(this);
        unbinder.unbind();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Log.e("OrderFragment", "-----onTabSelected---getPosition: " + tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Log.e("OrderFragment", "-----onTabUnselected---getPosition: " + tab.getPosition());
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Log.e("OrderFragment", "-----onTabReselected---getPosition: " + tab.getPosition());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("OrderFragment", "-----onPageSelected---position: " + position);
        // Order matters: status and position must be set before loadOrders, and showData later
        // writes to the page at currentPosition.
        currentStatus = statusCodes[position];
        currentPosition = position;
        if (currentAdapter != null) {
            // Clears the adapter of the page that was last filled, and then clears orders, so that
            // pages created from now on start empty.
            currentAdapter.clearData();
        }
        // With both flags false, showData clears the new page's adapter and then adds the reply's
        // rows.
        currentPage = 1;
        loadingMore = false;
        refreshing = false;
        Log.e("status状态", currentStatus);
        if (orders != null) {
            orders.clear();
        }
        loadOrders(currentStatus);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The order id comes from the tapped row and opens the detail screen with request code 1,
        // so onActivityResult can reload after a change; the same id is sent as a string in the
        // analytics event.
        OrderListAdapter orderListAdapter = (OrderListAdapter) adapter;
        OrderListData.DataBean.PageBean.ListBean orderBean = orderListAdapter.getItem(position);
        long orderId = orderBean.getOrderId();

        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        MobclickAgent.onEvent(getActivity(), "order_item_click", map);
        Intent intent = new Intent(getContext(), OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.iv_order_search)
    public void onViewClicked() {
        // 订单搜素
        FormValidator.startActivityWithFlags(getContext(), OrdersSearchActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void initView(Object obj) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {
        ViewUtils.hideLoading((ViewGroup) mOrderListContentView.getParent());
        // Treats the root of the current page as the pull frame; a refresh or load-more in
        // progress is completed, and the footer is closed later.
        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) pageViews.get(currentPosition);
        if (ptrClassicFrameLayout != null) {
            if (ptrClassicFrameLayout.isRefreshing()) {
                ptrClassicFrameLayout.loadMoreComplete();
                ptrClassicFrameLayout.refreshComplete();
            }
            // A single task is created and reused; each call points it at the current frame and
            // lastPage before posting it again, after the frame's footer close duration.
            if (closeFooterTask == null) {
                closeFooterTask = new in.srain.cube.views.ptr.CloseFooterTask(ptrClassicFrameLayout, lastPage);
            }
            closeFooterTask.setFrame(ptrClassicFrameLayout);
            closeFooterTask.setLoadEnd(lastPage);
            ptrClassicFrameLayout.postDelayed(closeFooterTask, ptrClassicFrameLayout.getDurationToCloseFooter());
        }
    }

    @Override
    public void showError(String error) {
        // Clears both flags so that a later reply is handled as a plain load.
        loadingMore = false;
        refreshing = false;
        mOrderListContentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showData(final CommData commData) {
        Log.i("OrderFragment", "--updateData---commData: " + commData);
        mOrderListContentView.setVisibility(View.VISIBLE);
        // On a failed reply the message is shown as a toast, and the flags and the rows stay as
        // they were.
        if (commData.getCode() != Constants.STATUS_SUCCESS) {
            ViewUtils.showToast(commData.getMsg());
            return;
        }

        // A delete or accept reply carries no list, so it triggers a fresh load instead of being
        // rendered.
        if (deleting) {
            // After a delete, page 1 of the current status is requested again.
            deleting = false;
            loadingMore = false;
            currentPage = 1;
            loadOrders(currentStatus);
            return;
        }

        if (accepting) {
            accepting = false;
            loadingMore = false;
            currentPage = 1;
            // selectPage(0) sets currentPosition to 0, so the load that follows asks for
            // statusCodes[0].
            selectPage(0);
            loadOrders(statusCodes[currentPosition]);
            return;
        }

        // Any reply without a list bean stops here.
        OrderListData.DataBean data = (OrderListData.DataBean) commData.retrieveDataBean("detail_bean");
        if (data == null) {
            return;
        }

        Activity homeActivity = getActivity();
        // The host's order badge is shown or hidden from the reply's red-point flag.
        if (homeActivity instanceof MaLiActivity) {
            if (data.isShowRedPoint()) {
                // 按钮就显示小红点
                ((MaLiActivity) homeActivity).getOrderBadge().show(false);
            } else {
                ((MaLiActivity) homeActivity).getOrderBadge().hide(false);
            }
        }

        // orders now points to the reply's list; pages built later are seeded with a copy of it.
        orders  = data.getPage().getList();
        int currentPage = data.getPage().getCurrentPage();
        // A reply of fewer than 20 rows marks the last page; for example, 20 rows allow another
        // load, while 7 rows end it.
        if (orders.size() < 20 && orders.size() >= 0) {
            lastPage = true;
        } else {
            lastPage = false;
        }
        if (FormValidator.isListEmpty(orders)) {
            // An empty first page hides the list and shows the status image; an empty later page
            // leaves the rows as they are.
            if (currentPage == 1) {
                pageViews.get(currentPosition).findViewById(R.id.lv_orderds).setVisibility(View.GONE);
                pageViews.get(currentPosition).findViewById(R.id.iv_status).setVisibility(View.VISIBLE);
            }
            loadingMore = false;
            return;
        }
        PtrClassicFrameLayout ptrClassicFrameLayout = (PtrClassicFrameLayout) pageViews.get(currentPosition);
        ptrClassicFrameLayout.findViewById(R.id.lv_orderds).setVisibility(View.VISIBLE);
        ptrClassicFrameLayout.findViewById(R.id.iv_status).setVisibility(View.GONE);
        // Stored only for a non-empty reply; for example, a page-2 reply with 5 rows after 20 rows
        // gives currentPage 2, lastPage true, and 25 rows once appended.
        this.currentPage = currentPage;

        RecyclerView rv = (RecyclerView) ptrClassicFrameLayout.findViewById(R.id.lv_orderds);
        Log.i("OrderFragment", "--updateData---rv: " + rv + " --mPosition: " + currentPosition);
        if (rv == null) {
            return;
        }
        currentAdapter = (OrderListAdapter) rv.getAdapter();
        // A refresh replaces the rows and scrolls back to the top; a load-more appends and clears
        // its flag; anything else clears the rows and adds the new ones.
        if (refreshing) {
            currentAdapter.clearData();
            currentAdapter.setNewData(orders);
            rv.smoothScrollToPosition(0);
        } else {
            Log.i("OrderFragment", "--updateData---currentAdapter: " + currentAdapter);
            if (currentAdapter != null) {
                if (!loadingMore) {
                    currentAdapter.clearData();
                } else {
                    loadingMore = false;
                }
                currentAdapter.addData(orders);
            }
        }


    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int postion) {
        OrderListAdapter adapter = (OrderListAdapter) baseQuickAdapter;
        OrderListData.DataBean.PageBean.ListBean orderBean = adapter.getItem(postion);
        final long orderId = orderBean.getOrderId();
        // Each action button on a row is handled by its view id.
        switch (view.getId()) {
            case R.id.tv_track_order:
                // 订单跟踪
                Intent intent = new Intent(getContext(), OrderTracksActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tracking passes the id as a string, together with a page key, and does not wait
                // for a result, so it never triggers a reload.
                intent.putExtra("orderId", "" + orderId);
                intent.putExtra("h5_id", ConstantKeys.H5Page.H5_ORDER_TRACK);
                startActivity(intent);
                break;
            case R.id.tv_order_supplement_msg:
                // 补充资料
                Intent intentSupplementMsg = new Intent(getContext(), OrderMsgSupplementActivity.class);
                intentSupplementMsg.putExtra("orderId", orderId);
                // Supplement and pay use request code 1, so an "update_data" result reloads page
                // 1.
                startActivityForResult(intentSupplementMsg, 1);
                break;
            case R.id.tv_order_pay:
                // 订单支付，点击后跳转到支付界面
                Intent intentPay = new Intent(getContext(), OrderPayActivity.class);
                intentPay.putExtra("orderId", orderId);
                startActivityForResult(intentPay, 1);
                break;
            case R.id.tv_delete_order:
                // 删除订单，点击后弹出dialog
                ViewUtils.showConfirmDialog(getContext(), "", getString(R.string.order_delete_dialog_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orderPresenter.deleteOrder(orderId);
                        dialog.dismiss();
                        // Marks the next successful reply as the delete result, which showData
                        // answers by reloading page 1.
                        deleting = true;
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_order_acceptance:
                // 确认收货
                showAcceptDialog(orderId);
                break;
            default:
                break;
        }
    }

    /**
     * 更新当前页面
     *
     * @param mPosition
     */
    protected void selectPage(int mPosition) {
        this.currentPosition = mPosition;
        // Moving to another page triggers onPageSelected, which sends the load; staying on the
        // same page fires no page change, so the load is sent here.
        if (viewPager != null && mPosition != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(this.currentPosition);
        } else if (viewPager != null && mPosition == viewPager.getCurrentItem()) {
            loadOrders(statusCodes[mPosition]);
        }
    }

    /**
     * 确认收货对话框
     */
    private void showAcceptDialog(final long orderId) {
        BaseDialog.BaseDialogBuilder baseDialogBuilder =
                ViewUtils.createBaseDialog(getContext(), R.drawable.img_order_icon, R.layout.layout_custom_base_dialog, getString(R.string.dialog_accept));
        baseDialogBuilder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        baseDialogBuilder.setPositiveButton(getString(R.string.str_pop_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // After the receipt request, accepting makes showData move to the first tab and
                // reload it.
                orderPresenter.acceptOrder(orderId);
                accepting = true;
            }
        });
        baseDialogBuilder.create().show();
    }

}
