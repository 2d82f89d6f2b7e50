/*
 * Runs an order search screen with two states: a form where departure and terminal cities are
 * picked, and a pull-to-refresh list of results. Each picked city's id is kept as the tag of its
 * text view and is sent with a page number to OrderPresenter.searchOrders. Every presenter reply
 * (city lists, order pages, accept results) comes back through the single showData callback, which
 * tells them apart by runtime type. The flags isRefreshing, isLoadingMore and isAcceptingOrder
 * record which request is pending, so showData knows whether to replace the list, append to it or
 * search again. When shouldRefreshParent is set, finish opens MaLiActivity with position 1 before
 * closing.
 */
package com.ixririo.ownerclient.order.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.comm.widget.CityPopup;
import com.ixririo.ownerclient.homepage.model.CityBean;
import com.ixririo.ownerclient.homepage.model.OrderListData;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.adapter.OrderListAdapter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OrderView<Object> means the presenter hands every result over as a plain Object.
 * The adapter listeners and NetWorkChangeListener send row taps and connectivity changes back into
 * this activity.
 */
@SuppressWarnings({ "unused" })
public class OrdersSearchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener,  BaseQuickAdapter.OnItemChildClickListener ,BaseActivity.NetWorkChangeListener,OrderView<Object> {

    @BindView(R.id.tv_departure)
    TextView tvDeparture;
    @BindView(R.id.tv_terminal)
    TextView tvTerminal;
    @BindView(R.id.tv_go_back)
    TextView tvGoBack;
    @BindView(R.id.tv_title_bar)
    TextView tvTitleBar;
    @BindView(R.id.iv_orders_back)
    ImageView ivOrdersBack;
    @BindView(R.id.rv_orders_search)
    RecyclerView rvOrdersSearch;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.linear_search_container)
    LinearLayout linearSearchContainer;
    @BindView(R.id.ptr_orders_list)
    PtrClassicFrameLayout ptrOrdersList;
    // Top-level entries shown in the picker's first column. showData fills it when no picker is
    // open, and onProvinceChanged and onMunicipalityChanged index into it.
    private List<CityBean.DataBean> cityList;
    // Cities of the province last chosen in the picker; onCityChanged indexes into it when
    // isSearch is false.
    private List<CityBean.DataBean> searchCityList;
    // Posted by hideProgress to close the load-more footer after a delay. It is built lazily and
    // dropped in onPause.
    private in.srain.cube.views.ptr.CloseFooterTask closeFooterTask;
    // Set by showData when a page holds fewer than 20 items; it stops onLoadMoreBegin from sending
    // another request.
    private boolean isLastPage;
    // Last page number shown, starting at 1. It is reset to 1 on refresh, on returning to the
    // form, and after an accept or a payment.
    private int currentPage = 1;
    OrderListAdapter orderAdapter;
    // True while a pull-down refresh is pending; it makes showData replace the adapter contents
    // instead of appending.
    protected boolean isRefreshing = false;
    private boolean isLoadingMore;
    // Set once an accept-order request is sent, so the next CommData reply triggers a fresh search
    // from page 1.
    private boolean isAcceptingOrder = false;
    OrderPresenter presenter;
    // The current city picker, or null. Whether it is null decides if a CityBean reply goes into
    // the picker or into cityList.
    CityPopup cityPicker;
    // When true, finish reopens the parent screen so it can show changed orders.
    private boolean shouldRefreshParent;

    // Sets up the form state: back arrow hidden, both tags emptied, and top-level cities requested
    // with an empty parent id. The pull-to-refresh layout is wired to rvOrdersSearch for pull-down
    // refresh and automatic load-more.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_orders_search);
        mUnbinder = ButterKnife.bind(this);
        ivOrdersBack.setVisibility(View.INVISIBLE);
        // A city not picked is sent empty (String.valueOf of a null tag would send "null").
        tvDeparture.setTag("");
        tvTerminal.setTag("");
        tvGoBack.setText(getString(R.string.back_view_string));
        tvTitleBar.setText(getResources().getText(R.string.str_order_search_condition));
        presenter = new OrderPresenter(this);
        presenter.retrieveCities("");
        cityList = new ArrayList<>();
        searchCityList = new ArrayList<>();
        ptrOrdersList.setLastUpdateTimeRelateObject(this);
        ptrOrdersList.setEnabledNextPtrAtOnce(false);
        // Load-more triggers when rvOrdersSearch is scrolled to its end, not the layout's own
        // content view.
        ptrOrdersList.setAutoLoadMoreView(rvOrdersSearch);
        ptrOrdersList.setAutoLoadMoreEnable(true);
        ptrOrdersList.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

                // Clearing isRefreshing keeps showData from taking the replace path for this page.
                isRefreshing = false;
                isLoadingMore = true;
                // Past the last page no request is sent, and refreshComplete closes the footer at
                // once.
                if (isLastPage) {
                    isLoadingMore = false;
                    frame.refreshComplete();
                    return;
                } else {
                    // Requests the page after the last one shown. currentPage only advances when
                    // showData sees a non-empty page.
                    presenter.searchOrders(String.valueOf(tvDeparture.getTag()),String.valueOf(tvTerminal.getTag()), currentPage + 1);
                }

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                isRefreshing = true;
                isLoadingMore = false;
                // Example: with pages 1 to 3 loaded, a pull-down sets currentPage to 1, and
                // isRefreshing makes showData swap in page 1 instead of appending it.
                currentPage = 1;
                presenter.searchOrders(String.valueOf(tvDeparture.getTag()), String.valueOf(tvTerminal.getTag()), currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when rvOrdersSearch, rather than the content argument,
                // is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, rvOrdersSearch, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, rvOrdersSearch, footer) && frame.getMode().ordinal() != 0x2;
            }
        });
        // Connectivity changes will arrive in changeData.
        setMonitorNetWorkListener(this);
    }

    // Handles clicks on the two city rows, the search button and both back controls; the listeners
    // are attached by OrdersSearchActivity_ViewBinding.
    @OnClick({R.id.ll_departure, R.id.ll_terminal, R.id.iv_orders_back, R.id.tv_search, R.id.tv_go_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_departure:
                // Ignores the tap while a picker is already showing, so two popups never stack.
                if (cityPicker != null && cityPicker.isShowing())
                    return;
                showCityPicker(R.id.tv_departure, "");
                break;
            case R.id.ll_terminal:
                if (cityPicker != null && cityPicker.isShowing())
                    return;
                showCityPicker(R.id.tv_terminal, "");
                break;
            case R.id.tv_search:
                // Searching is allowed when at least one of the two cities is set.
                if (TextUtils.isEmpty(tvDeparture.getText().toString()) && TextUtils.isEmpty(tvTerminal.getText().toString())) {
                    ViewUtils.showToast(getString(R.string.depart_arrival_city_not_null));
                    return;
                }
                // Switches to the result state: new title, back arrow shown, form and search
                // button hidden, list shown.
                tvTitleBar.setText(getResources().getText(R.string.str_order_search_result));
                ivOrdersBack.setVisibility(View.VISIBLE);
                tvSearch.setVisibility(View.GONE);
                linearSearchContainer.setVisibility(View.GONE);
                ptrOrdersList.setVisibility(View.VISIBLE);
                ViewUtils.setupLayoutManager(getBaseContext(), rvOrdersSearch, 1);
                Log.e("tvDeparture.getTag()",tvDeparture.getTag()+"<<<>>>"+
                "tvTerminal.getTag()"+tvTerminal.getTag());
                // currentPage is 1 here on first entry and after returning to the form, because
                // tv_go_back and onBackPressed reset it.
                presenter.searchOrders(String.valueOf(tvDeparture.getTag()), String.valueOf(tvTerminal.getTag()), currentPage );
                break;
            case R.id.iv_orders_back://back main interface
                finish();
                break;
            case R.id.tv_go_back://back previous interface
                // A visible search button means the form is showing, so back leaves the screen.
                // Otherwise back returns from the results to the form and resets paging.
                if (tvSearch.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    tvTitleBar.setText(getResources().getText(R.string.str_order_search_condition));
                    ivOrdersBack.setVisibility(View.INVISIBLE);
                    tvSearch.setVisibility(View.VISIBLE);
                    linearSearchContainer.setVisibility(View.VISIBLE);
                    ptrOrdersList.setVisibility(View.GONE);
                    currentPage = 1;
                }
                break;
        }
    }

    // Opens a new CityPopup each time and fills its first column from cityList. Picks go to the
    // departure or terminal view chosen by viewId: the entry's id becomes that view's tag, which
    // searchOrders sends, and its short name becomes the text, which the search button checks.
    private void showCityPicker(final int viewId, final String cityName) {
        cityPicker = new CityPopup(this, ViewUtils.inflateView(this,R.layout.layout_pop_city), 3 * 10, 31 * 15, cityName);
        cityPicker.show(this);
        cityPicker.showProvinces(cityList,cityName);
        cityPicker.setOnCityChangedListener(new CityPopup.CityChangedListener() {
            @Override
            public void onCityChanged(int index, boolean isSearch) {
                // With isSearch true, the index points into the picker's history list; otherwise
                // it points into searchCityList, the cities of the chosen province.
                if (isSearch) {
                    switch (viewId) {
                        case R.id.tv_departure:
                            tvDeparture.setTag(cityPicker.getHistoryList().get(index).getId());
                            tvDeparture.setText(cityPicker.getHistoryList().get(index).getShortName());
                            break;
                        case R.id.tv_terminal:
                            tvTerminal.setTag(cityPicker.getHistoryList().get(index).getId());
                            tvTerminal.setText(cityPicker.getHistoryList().get(index).getShortName());
                            break;
                    }

                } else {
                    switch (viewId) {
                        case R.id.tv_departure:
                            tvDeparture.setTag(searchCityList.get(index).getId());
                            tvDeparture.setText(searchCityList.get(index).getShortName());
                            break;
                        case R.id.tv_terminal:
                            tvTerminal.setTag(searchCityList.get(index).getId());
                            tvTerminal.setText(searchCityList.get(index).getShortName());
                            break;
                    }
                }
            }

            @Override
            public void onProvinceChanged(int index) {
                // Clears the city column, then asks for the cities of the chosen province. The
                // reply lands in showData while the picker's back view is visible.
                cityPicker.showCities(null);
                presenter.retrieveCities(String.valueOf(cityList.get(index).getId()));

            }

            @Override
            public void onMunicipalityChanged(int index, boolean isSearch) {
                // Same as onCityChanged, except that a non-history index points into cityList, so
                // a top-level entry can be picked directly.
                if (isSearch) {
                    switch (viewId) {
                        case R.id.tv_departure:
                            tvDeparture.setTag(cityPicker.getHistoryList().get(index).getId());
                            tvDeparture.setText(cityPicker.getHistoryList().get(index).getShortName());
                            break;
                        case R.id.tv_terminal:
                            tvTerminal.setTag(cityPicker.getHistoryList().get(index).getId());
                            tvTerminal.setText(cityPicker.getHistoryList().get(index).getShortName());
                            break;
                    }

                } else {
                    switch (viewId) {
                        case R.id.tv_departure:
                            tvDeparture.setTag(cityList.get(index).getId());
                            tvDeparture.setText(cityList.get(index).getShortName());
                            break;
                        case R.id.tv_terminal:
                            tvTerminal.setTag(cityList.get(index).getId());
                            tvTerminal.setText(cityList.get(index).getShortName());
                            break;
                    }
                }
            }
        });
    }

    // Ends any running refresh, then schedules closeFooterTask after the footer's close duration,
    // telling it whether the last page was reached.
    @Override
    public void hideProgress() {
        if (ptrOrdersList != null) {
            if (ptrOrdersList.isRefreshing()) {
                ptrOrdersList.loadMoreComplete();
                ptrOrdersList.refreshComplete();
            }
            // Created on demand because onPause sets it to null.
            if (closeFooterTask == null)
                closeFooterTask = new in.srain.cube.views.ptr.CloseFooterTask(ptrOrdersList, false);
            closeFooterTask.setLoadEnd(isLastPage);
            ptrOrdersList.postDelayed(closeFooterTask, ptrOrdersList.getDurationToCloseFooter());
        }
    }

    // Clears both paging flags, so a later reply is not handled as a refresh or a load-more.
    @Override
    public void showError(String message) {
        isLoadingMore = false;
        isRefreshing = false;
    }

    @Override
    public void showData(Object data) {
        // The refresh indicator is ended first, whatever type of reply arrives.
        ptrOrdersList.refreshComplete();
        // A CommData reply while isAcceptingOrder is set means an accept has finished. The list is
        // reloaded from page 1, and the parent will be refreshed on finish.
        if (data instanceof CommData && isAcceptingOrder) {
            shouldRefreshParent = true;
            isAcceptingOrder = false;
            currentPage = 1;
            presenter.searchOrders(String.valueOf(tvDeparture.getTag()), String.valueOf(tvTerminal.getTag()), currentPage);
            return;
        }
        // With a picker open, a CityBean fills the city column only while the picker's back view
        // is visible; with no picker, it becomes the top-level cityList.
        if (data instanceof CityBean) {
            if (cityPicker != null) {
                if(cityPicker.getBackView().getVisibility()==View.VISIBLE){
                    searchCityList = ((CityBean) data).getData();
                    cityPicker.showCities(searchCityList);
                }
            } else {
                cityList = ((CityBean) data).getData();
            }
        } else if (data instanceof OrderListData) {//for order list
            Log.e("搜索列表",data.toString());
            OrderListData orderListData = (OrderListData) data;
            // A reply without data stops here and leaves the list as it was.
            if (null == orderListData.getData())
                return;
            List<OrderListData.DataBean.PageBean.ListBean> list = orderListData.getData().getPage().getList();
            int pageNum = orderListData.getData().getPage().getCurrentPage();
            // A page with fewer than 20 items marks the end. For example, 20 items keep load-more
            // on, while 7 items set isLastPage.
            if ((list.size() < 20) && (list.size() >= 0)) {
                isLastPage = true;
            } else {
                isLastPage = false;
            }
            // An empty first page replaces the list with the empty-status image; an empty later
            // page keeps what is already shown.
            if (FormValidator.isListEmpty(list)) {
                if (pageNum == 1) {
                    rvOrdersSearch.setVisibility(View.GONE);
                    findViewById(R.id.iv_search_list_status).setVisibility(View.VISIBLE);
                }
                isLoadingMore = false;

            } else {
                rvOrdersSearch.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_search_list_status).setVisibility(View.GONE);

                // currentPage moves only on a non-empty page, taking the page number the server
                // reports.
                currentPage = pageNum;
                // A refresh with an existing adapter scrolls to the top and replaces the contents.
                if (isRefreshing && null != orderAdapter) {
                    rvOrdersSearch.scrollToPosition(0);
                    orderAdapter.getData().clear();
                    orderAdapter.setNewData(list);

                } else if (isLoadingMore) {//load more
                    isLoadingMore = false;
                    if (!FormValidator.isListEmpty(list)) {
                        orderAdapter.addData(list);
                    } else if (FormValidator.isListEmpty(orderAdapter.getData())) {
                        rvOrdersSearch.setVisibility(View.GONE);
                        findViewById(R.id.iv_search_list_status).setVisibility(View.VISIBLE);
                    } else {
                        rvOrdersSearch.setVisibility(View.VISIBLE);
                        findViewById(R.id.iv_search_list_status).setVisibility(View.GONE);
                    }
                }else if(null==orderAdapter){
                    orderAdapter = new OrderListAdapter(mContext,R.layout.order_item_layout,list);
                    rvOrdersSearch.setAdapter(orderAdapter);
                    orderAdapter.setOnItemClickListener(this);
                    orderAdapter.setOnItemChildClickListener(this);
                } else {
                    rvOrdersSearch.scrollToPosition(0);
                    orderAdapter.setNewData(list);
                }
            }
        }
    }

    // Cancels a pending footer close and drops the task; hideProgress builds a new one later.
    @Override
    public void onPause() {
        super.onPause();
        if (ptrOrdersList != null) {
            ptrOrdersList.removeCallbacks(closeFooterTask);
        }
        closeFooterTask = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    // Opens the order detail with request code 1, the code onActivityResult checks.
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long orderId = ((OrderListAdapter)adapter).getItem(position)
                .getOrderId();
        Intent intent = new Intent(this,OrderDetailActivity.class);
        intent.putExtra("orderId",orderId);
        startActivityForResult(intent, 1);
    }

    // Routes each action button in a row by view id. The pay and supplement screens use request
    // code 1, so a positive result can reload the list.
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final long orderId = ((OrderListAdapter)adapter).getItem(position)
                .getOrderId();
        Intent intent;
        switch (view.getId()){
            case R.id.tv_order_pay:
                intent = new Intent(mContext,OrderPayActivity.class);
                intent.putExtra("orderId",orderId);
                startActivityForResult(intent,1);
                break;
            case R.id.tv_delete_order:
                // On confirm, sends the delete request, marks the parent for refresh and closes
                // this screen, so finish reopens the parent.
                ViewUtils.showConfirmDialog(this, "", getString(R.string.order_delete_dialog_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteOrder(orderId);
                        shouldRefreshParent = true;
                        dialog.dismiss();
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_order_supplement_msg:
                intent = new Intent(mContext,OrderMsgSupplementActivity.class);
                intent.putExtra("orderId",orderId);
                startActivityForResult(intent,1);
                break;
            case R.id.tv_order_acceptance://接单
                acceptOrder(orderId);
                break;
            case R.id.tv_track_order:
                intent = new Intent(getApplicationContext(),OrderTracksActivity.class);
                // The intent is started from the application context, which Android requires to
                // carry FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This screen gets the order id as a string, while the others get a long.
                intent.putExtra("orderId",""+orderId);
                intent.putExtra("h5_id",ConstantKeys.H5Page.H5_ORDER_TRACK);
                startActivity(intent);
                break;
        }
    }
    // Asks for confirmation in a BaseDialog; only the positive button sends the accept request.
    private void acceptOrder(final long orderId) {

        //确认接单
        BaseDialog.BaseDialogBuilder builder = ViewUtils.createBaseDialog(this, R.drawable.img_order_icon,
                R.layout.layout_custom_base_dialog, getString(R.string.dialog_accept));
        builder.setNegativeButton("",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.str_pop_ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.acceptOrder(orderId);
                // The flag is set after the request is sent, so showData depends on the reply
                // arriving later on the main thread.
                isAcceptingOrder =true;

            }
        });
        builder.create().show();
    }

    // Behaves like tv_go_back: it leaves from the form, and otherwise returns from the results to
    // the form.
    @Override
    public void onBackPressed() {
        if (tvSearch.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            tvTitleBar.setText(getResources().getText(R.string.str_order_search_condition));
            ivOrdersBack.setVisibility(View.INVISIBLE);
            tvSearch.setVisibility(View.VISIBLE);
            linearSearchContainer.setVisibility(View.VISIBLE);
            ptrOrdersList.setVisibility(View.GONE);
            currentPage = 1;
        }
    }

    // On any connectivity change, the top-level cities are fetched again.
    @Override
    public void changeData(boolean connected) {
        if(cityPicker!=null){
            // The picker is closed and its reference dropped, so the reloaded CityBean goes into
            // cityList instead of the picker.
            cityPicker.dismiss();
            cityPicker = null;
        }
        presenter.retrieveCities("");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.e("OrdersSearchActivity","-------requestCode: "+requestCode+" -----" +
                "resultCode: "+resultCode);
        // 0 is Activity.RESULT_CANCELED, so a cancelled child screen changes nothing.
        if(resultCode==0){
            return;
        }
        // For request code 1, an update_data extra of true reloads page 1 as a refresh and marks
        // the parent for refresh.
        if(1==requestCode){
            if(intent!=null){
                boolean isPaySuccess = intent.getBooleanExtra("update_data",false);
                if(isPaySuccess){
                    rvOrdersSearch.scrollToPosition(0);
                    isRefreshing = true;
                    isLoadingMore = false;
                    currentPage = 1;
                    shouldRefreshParent = true;
                    presenter.searchOrders(String.valueOf(tvDeparture.getTag()), String.valueOf(tvTerminal.getTag()), currentPage);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
    // Exits that go through this method start MaLiActivity with position 1 when a parent refresh
    // is pending. The flag is then cleared, so a second call does not start it again.
    @Override
    public void finish() {
        if(shouldRefreshParent){
            Intent parent = new Intent(getApplicationContext(), MaLiActivity.class);
            parent.putExtra("position",1);
            startActivity(parent);
            shouldRefreshParent = false;
        }
        super.finish();
    }
}
