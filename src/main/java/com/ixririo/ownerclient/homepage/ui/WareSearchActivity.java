/*
 * Lets the user pick a warehouse in one region, from a paged list, from hot and history tags in a
 * list header, or by keyword search, and returns its id, name and address as the activity result.
 * onCreate sets up the views, then asks HomePresenter for page 1 and for the tags. The presenter
 * answers through updateData, which tells list pages, search results and tag data apart by their
 * CommData subclass. Pull-to-refresh and auto load-more request pages through the same presenter
 * call, and hideProgress closes the header and footer afterward. The text watcher, click handler,
 * pull handler and lifecycle methods share the editing, searchPaused, refreshing and noMoreData
 * flags, and onClick switches between browsing and search modes.
 */
package com.ixririo.ownerclient.homepage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.FlowTagLayout;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;
import com.ixririo.ownerclient.comm.widget.OnTagClickListener;
import com.ixririo.ownerclient.homepage.presenter.HomeContract;
import com.ixririo.ownerclient.homepage.presenter.HomePresenter;
import com.ixririo.ownerclient.homepage.adapter.StoreAdapter;
import com.ixririo.ownerclient.homepage.adapter.WareTagAdapter;
import com.ixririo.ownerclient.homepage.model.HotAndhistoryData;
import com.ixririo.ownerclient.homepage.model.SearchStoreData;
import com.ixririo.ownerclient.homepage.model.StorePagingData;
import com.ixririo.ownerclient.profile.wh.AddWarehouseActivity;
import com.ixririo.ownerclient.store.adapter.FastScrollWarehouseAdapter;
import com.ixririo.ownerclient.store.adapter.StoreItem;
import com.ixririo.ownerclient.store.model.StoreData;

import rx.Subscription;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.CloseFooterTask;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class WareSearchActivity extends ListActivity implements View.OnClickListener, HomeContract.ContractView {

    private static final String TAG = "WareSearchActivity";

    @BindView(R.id.ft_hot_warehouse)
    FlowTagLayout mHotWarehouseRv;
    @BindView(R.id.ft_history_warehouse)
    FlowTagLayout mHistoryWarehouseRv;
    @BindView(R.id.et_search_warehouse)
    EditText mSearchText;
    @BindView(R.id.search_warehouse_shader)
    View mAlphaView;
    @BindView(R.id.ll_search_hot_history)
    LinearLayout hot_history_view;
    @BindView(R.id.ll_search_warehouse_no)
    LinearLayout no_warehouse;

    /**
     * Set by ButterKnife.bind in onCreate; onDestroy calls unbind to drop the bound view
     * references.
     */
    private Unbinder unbinder;
    private PtrClassicFrameLayout ptrLayout;
    private RelativeLayout warehouseListLayout;
    private RelativeLayout searchContentLayout;
    private RelativeLayout searchViewLayout;
    private LoadingDialog progressDialog;
    HomePresenter presenter;
    private WareTagAdapter historyTagAdapter;
    private WareTagAdapter hotTagAdapter;
    private int regionId;
    /**
     * Picks the fast-scroll adapter in initAdapters; kept across recreation by onSaveInstanceState
     * and false on a fresh start.
     */
    private boolean fastScroll;
    private String city;
    /**
     * Subscription from presenter.watchSearchInput; while it is non-null, afterTextChanged starts
     * no second watcher, so cancel sets it back to null to allow a new one.
     */
    private Subscription searchSubscription;
    /**
     * True while the search box is in use; the pull handler then refuses both refresh and
     * load-more.
     */
    private boolean editing;
    private boolean loadingMore;
    /**
     * Set by cancel and by the shader tap so that clearing the text there does not restart input
     * watching in afterTextChanged; a tap on the search box clears it again.
     */
    private boolean searchPaused;
    /**
     * Footer-close runnable posted by hideProgress; onPause removes it from the layout's queue and
     * drops it.
     */
    private CloseFooterTask closeTask;
    private boolean firstLoad = true;
    private LinearLayout loadingView;
    private AnimationDrawable loadingAnimation;
    /**
     * Last page shown, starting at 1; updateData sets it from the page number a list response
     * carries, and load-more asks for the page after it.
     */
    private int currentPage = 1;
    /**
     * JSON strings of picked warehouses, written by saveWarehouseHistory and cleared in onDestroy.
     */
    private ArrayList<String> searchHistory = new ArrayList<>();
    /**
     * True when pull-to-refresh started the current load and false for load-more; hideProgress
     * uses it to decide whether to close the footer.
     */
    protected boolean refreshing = false;
    /**
     * Set by updateData when a list page holds fewer than 20 warehouses; load-more then ends at
     * once instead of asking for another page.
     */
    private boolean noMoreData = false;
    /**
     * Read from the "type" extra and passed with every retrieveHotAndHistoryStore call.
     */
    private int searchType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // API 19 and later get a translucent status bar; older versions lay out without window
        // limits instead.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        setContentView(R.layout.activity_warehouse_search);
        ((TextView) findViewById(R.id.tv_go_back)).setText(R.string.back_view_string);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.search_warehouse_list);
        // Restores the fast-scroll choice before initAdapters reads it.
        if (savedInstanceState != null) {
            fastScroll = savedInstanceState.getBoolean("isFastScroll");
        }
        presenter = new HomePresenter(this);
        presenter.start();
        // The header is added before ButterKnife.bind because the header layout holds the
        // ft_hot_warehouse and ft_history_warehouse views that the binding requires.
        addListHeader();
        unbinder = ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // regionId falls back to 0 when the extra is absent.
            regionId = intent.getIntExtra("regionId", 0);
            city = intent.getExtras().getString("city");
            searchType = intent.getExtras().getInt("type");
        }
        // The adapters must exist before the presenter answers, since updateData and dispatchData
        // read the list and tag adapters.
        initAdapters();

        // Initial load: page 1 of the region's warehouses plus the hot and history tags; both
        // answers come back through updateData.
        presenter.listStore(regionId, currentPage);
        presenter.retrieveHotAndHistoryStore(regionId, searchType);

        // Couples the shader to the text: any change hides it, and an empty box shows it again.
        mSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d(null, "------------onTextChanged------s: " + s);
                if (mAlphaView.getVisibility() == View.VISIBLE) {
                    mAlphaView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.d(null, "------------beforeTextChanged------s: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(null, "------------afterTextChanged------s: " + s);
                if (TextUtils.isEmpty(s) && mAlphaView.getVisibility() == View.GONE) {
                    mAlphaView.setVisibility(View.VISIBLE);
                }
                // Input watching starts on the first edit after the search box is tapped; keeping
                // the subscription stops later edits from starting another.
                if (searchSubscription == null && !searchPaused) {
                    searchSubscription = presenter.watchSearchInput(mSearchText, regionId, true);
                }

            }
        });

        // After focus and cursor are enabled, returning false lets the touch still reach the
        // EditText's own handling and the click listener.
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
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_warehouse_search);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setEnabledNextPtrAtOnce(false);
        // Auto load-more follows the list's scrolling, so reaching its end calls onLoadMoreBegin.
        ptrLayout.setAutoLoadMoreView(getListView());
        ptrLayout.setAutoLoadMoreEnable(true);
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                // The flags are set before the early return so hideProgress treats this as a
                // load-more, not a refresh.
                refreshing = false;
                loadingMore = true;

                // With no more pages, the footer is closed at once and no request is sent.
                if (noMoreData) {
                    frame.refreshComplete();
                    return;
                }
                Log.i("WareSearchActivity", "---onLoadMoreBegin-mIsRefresh: " + refreshing + " --currentPage: " + currentPage);
                // currentPage is not advanced here; updateData sets it from the page number the
                // response carries, so a failed request asks for the same page next time.
                presenter.listStore(regionId, currentPage + 1);
                Log.i("WareSearchActivity", "---onLoadMoreBegin-mIsRefresh: " + refreshing + " --111--currentPage: " + currentPage);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Refresh reloads the tags and restarts paging at page 1; that page then replaces
                // the adapter contents in dispatchData.
                refreshing = true;
                loadingMore = false;
                currentPage = 1;
                presenter.retrieveHotAndHistoryStore(regionId, searchType);
                presenter.listStore(regionId, currentPage);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (editing) {
                    return false;
                }
                // The list view is checked instead of the passed content view, so a pull starts
                // only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, getListView(), header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                if (editing) {
                    return false;
                }
                // Beyond the default check, load-more also requires the frame's mode ordinal to
                // differ from 2.
                return super.checkCanDoLoadMore(frame, getListView(), footer) &&
                        frame.getMode().ordinal() != 2;
            }
        });
        warehouseListLayout = (RelativeLayout) findViewById(R.id.rl_warehouse_list);
        searchContentLayout = (RelativeLayout) findViewById(R.id.rl_search_warehouse_content);
        searchViewLayout = (RelativeLayout) findViewById(R.id.rl_search_warehouse_view);
        // The loading indicator covers the list until the first hideProgress removes it.
        showLoading(warehouseListLayout);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the same adapter kind is chosen after recreation.
        outState.putBoolean("isFastScroll", fastScroll);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Log.i(TAG, "------position: " + position);
        // The list's adapter counts the header row in its positions; the header yields no item, so
        // the null check skips taps on it.
        StoreItem item = (StoreItem) getListView().getAdapter().getItem(position);
        if (item != null) {
            if (TextUtils.isEmpty(item.letter)) {// rows without a letter are warehouse entries
                // Watching stops before finishing, so no late search result arrives after the
                // pick.
                presenter.stopWatching();
                if (searchSubscription != null) {
                    searchSubscription.unsubscribe();
                }
                // The pick is saved to history first and then returned; the return also finishes
                // the activity.
                saveWarehouseHistory(item.getStore());
                returnStoreWarehouse(item.getStore());
            }
        }
    }

    @SuppressLint("NewApi")
    private void initAdapters() {
        // Fast-scroll mode uses FastScrollWarehouseAdapter, otherwise StoreAdapter; both start
        // empty and are filled through updateData.
        getListView().setFastScrollEnabled(fastScroll);
        if (fastScroll) {
            // setFastScrollAlwaysVisible exists only from Honeycomb on, hence the version check
            // and the NewApi suppression.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getListView().setFastScrollAlwaysVisible(true);
            }
            setListAdapter(new FastScrollWarehouseAdapter(getApplicationContext(), R.layout.search_warehouse_item, new ArrayList<StoreItem>()));
        } else {
            setListAdapter(new StoreAdapter(getApplicationContext(), R.layout.search_warehouse_item, new ArrayList<StoreItem>()));
        }

        // Hot and history tags each get their own adapter of the same kind, filled by
        // dispatchData.
        hotTagAdapter = new WareTagAdapter(getApplicationContext(), R.layout.flow_tag_item, new ArrayList());
        historyTagAdapter = new WareTagAdapter(getApplicationContext(), R.layout.flow_tag_item, new ArrayList());
        mHotWarehouseRv.setAdapter(hotTagAdapter);
        mHistoryWarehouseRv.setAdapter(historyTagAdapter);
    }

    private void addListHeader() {
        // Inflated with the list as parent but not attached, so the header gets the list's layout
        // params and is attached by addHeaderView.
        LinearLayout header = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_wareh_search_header, getListView(), false);
        getListView().addHeaderView(header);
        FlowTagLayout tagLayout = (FlowTagLayout) header.findViewById(R.id.ft_hot_warehouse);
        // Both tag areas share one listener, which returns the tapped tag's warehouse as the
        // result.
        tagLayout.setOnTagClickListener(tagClickListener);

        tagLayout = (FlowTagLayout) header.findViewById(R.id.ft_history_warehouse);
        tagLayout.setOnTagClickListener(tagClickListener);
    }

    private OnTagClickListener tagClickListener = new OnTagClickListener() {
        @Override
        public void onItemClick(FlowTagLayout parent, View view, int position) {
            HotAndhistoryData.DataBean.HotStorageBean item =
                    (HotAndhistoryData.DataBean.HotStorageBean) parent.getAdapter().getItem(position);
            returnHotWarehouse(item);
        }
    };

    @Override
    public void initView(Object object) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.search_warehouse_list));
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.search_warehouse_list));
        MobclickAgent.onPause(this);
        // Leaving the screen ends editing mode and turns auto load-more back on, so pulling works
        // again on return.
        editing = false;
        ptrLayout.setAutoLoadMoreEnable(true);
        ViewUtils.hideSoftInput(mSearchText);
        // The pending footer close is dropped and noMoreData reset, so the next load-more asks the
        // server again.
        ptrLayout.removeCallbacks(closeTask);
        closeTask = null;
        noMoreData = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the data and stops the presenter's watching before the views are unbound;
        // ptrLayout is nulled, so a late hideProgress skips it.
        if (searchHistory != null) {
            searchHistory.clear();
        }
        if (tagClickListener != null) {
            tagClickListener = null;
        }
        historyTagAdapter.clear();
        hotTagAdapter.clear();
        presenter.stopWatching();
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
            searchSubscription = null;
        }
        presenter = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
        ptrLayout = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "------onActivityResult: " + requestCode + " --data: " + data + " ---resultCode: " + resultCode);

        // Result code 0 is RESULT_CANCELED, so nothing is forwarded.
        if (resultCode == 0) {
            return;
        }
        // Request code 2 is the AddWarehouseActivity launch from openAddWarehouse; its data goes
        // straight back to this activity's caller and this screen finishes.
        if (requestCode == 2) {
            if (data != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.tv_search_warehouse_cancel, R.id.et_search_warehouse, R.id.tv_go_back,
            R.id.tv_not_search_add_warehouse, R.id.tv_search_add_warehouse, R.id.search_warehouse_shader})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the box enters search mode: watching may restart, pulling stops, the cancel
            // button replaces the title bar and the shader appears.
            case R.id.et_search_warehouse:
                searchPaused = false;
                editing = true;
                ptrLayout.setAutoLoadMoreEnable(false);
                toggleTitleBar(true);
                applySearchBackground(true);
                break;
            case R.id.tv_search_add_warehouse:
                openAddWarehouse();
                break;
            case R.id.tv_not_search_add_warehouse:
                openAddWarehouse();
                break;
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.search_warehouse_shader:
                // Leaves search mode but keeps the list as it is; applySearchBackground runs after
                // setText because clearing the text makes afterTextChanged show the shader again.
                if (mAlphaView.getVisibility() == View.VISIBLE) {
                    mAlphaView.setVisibility(View.GONE);
                    searchPaused = true;
                    editing = false;
                    ptrLayout.setAutoLoadMoreEnable(true);
                    mSearchText.setText("");
                    mSearchText.setHint(R.string.search_warehouse);
                    toggleTitleBar(false);
                    applySearchBackground(false);
                    ViewUtils.hideSoftInput(mSearchText);
                }
                break;
            case R.id.tv_search_warehouse_cancel:
                // searchPaused is set before the text is cleared, so afterTextChanged does not
                // start a new watcher.
                searchPaused = true;
                editing = false;
                ptrLayout.setAutoLoadMoreEnable(true);
                if (searchSubscription != null) {
                    searchSubscription.unsubscribe();
                    searchSubscription = null;
                }
                presenter.stopWatching();
                mSearchText.setText("");
                mSearchText.setHint(R.string.search_warehouse);
                // Reloads page 1 of the normal list in place of the search results.
                currentPage = 1;
                presenter.listStore(regionId, currentPage);
                toggleTitleBar(false);
                no_warehouse.setVisibility(View.GONE);
                getListView().setVisibility(View.VISIBLE);
                // The hot and history area is brought back, since search results hide it.
                if (hot_history_view.getVisibility() == View.GONE) {
                    hot_history_view.setVisibility(View.VISIBLE);
                }
                ViewUtils.hideSoftInput(mSearchText);
                applySearchBackground(false);
                break;
        }
    }

    /**
     * Request code 2 marks this launch for onActivityResult.
     */
    void openAddWarehouse() {
        Intent intent = new Intent(this, AddWarehouseActivity.class);
        intent.putExtra("regionId", regionId);
        intent.putExtra("city", city);
        startActivityForResult(intent, 2);
    }

    /**
     * true gives search mode's colored bar and visible shader; false restores the default
     * background and hides the shader.
     */
    private void applySearchBackground(boolean changeSearchTxtBg) {
        if (changeSearchTxtBg) {
            findViewById(R.id.rl_search_warehouse_view).setBackgroundResource(R.color.color_179aff);
            mAlphaView.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_search_warehouse_view).setBackgroundResource(R.color.color_bg_f5f6f7);
            mAlphaView.setVisibility(View.GONE);
        }
    }

    private void toggleTitleBar(boolean showSearchHeader) {
        // Search mode hides the title bar and shows cancel; browsing mode does the reverse.
        findViewById(R.id.rl_warehouse_title_bar).setVisibility(showSearchHeader ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_search_warehouse_cancel).setVisibility(showSearchHeader ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
        // The dialog is built lazily and shown only if not already showing; hideProgress discards
        // it, so each load gets a new one.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Runs after each presenter request; removing the first-load indicator does nothing once
        // it is already gone.
        hideLoading(warehouseListLayout);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (ptrLayout != null) {
            // An active load is ended by completing both load-more and refresh on the layout.
            if (ptrLayout.isRefreshing()) {
                ptrLayout.loadMoreComplete();
                ptrLayout.refreshComplete();
            }
            // After a refresh, or once paging has ended, the footer closes after the layout's
            // close duration; the task is built once and reused with the current noMoreData flag.
            if (noMoreData || refreshing) {
                if (closeTask == null) {
                    closeTask = new CloseFooterTask(ptrLayout, noMoreData);
                }
                closeTask.setLoadEnd(noMoreData);
                ptrLayout.postDelayed(closeTask, ptrLayout.getDurationToCloseFooter());
            }
        }
    }

    @Override
    public void showError(String error) {
        Log.i(" ", "------error: " + error);
    }

    @Override
    public void updateData(Object object) {
        CommData data = (CommData) object;
        // A non-success code only shows the server message and changes nothing else.
        if (data.getCode() != Constants.STATUS_SUCCESS) {
            ViewUtils.toast(data.getMsg());
            return;
        }
        Log.i(TAG, "------isempty: " + data.isDataEmpty());
        // An empty search result shows the no-result panel in place of the list.
        if (data.isDataEmpty() && data instanceof SearchStoreData) {
            findViewById(R.id.ll_search_warehouse_no).setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        } else {
            // Non-empty search results replace the list contents and hide the hot and history
            // area.
            if (data instanceof SearchStoreData) {
                getListView().setVisibility(View.VISIBLE);
                hot_history_view.setVisibility(View.GONE);
                findViewById(R.id.ll_search_warehouse_no).setVisibility(View.GONE);
                renderSearchResults(data);
                Log.e("111", "" + ((SearchStoreData) data).getData().size());
            } else {
                if (data instanceof StorePagingData) {
                    // The page number comes back as a string; if it is absent, the data is treated
                    // as page 1.
                    String pageNum = data.retrieveData("currentPage");
                    int curPage = 1;
                    if (pageNum != null) {
                        curPage = Integer.parseInt(pageNum);
                    }
                    int extra = data.isDataEmpty() ? 0 : ((StorePagingData) data).getData().getList().size();
                    // Example: 20 items gives noMoreData false, while 7 items, or an empty page
                    // counted as 0, gives true.
                    noMoreData = !(extra >= 20 || extra < 0);
                    // An empty page 1 means the region has no warehouses, so the empty panel
                    // replaces both list and search bar; an empty later page only ends paging.
                    if (data.isDataEmpty()) {
                        if (curPage == 1) {
                            findViewById(R.id.ll_warehouse_no).setVisibility(View.VISIBLE);
                            ptrLayout.setVisibility(View.GONE);
                            searchViewLayout.setVisibility(View.GONE);
                        }
                        return;
                    }
                    ptrLayout.setVisibility(View.VISIBLE);
                    searchViewLayout.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_warehouse_no).setVisibility(View.GONE);
                    getListView().setVisibility(View.VISIBLE);
                    hot_history_view.setVisibility(View.VISIBLE);
                    // currentPage moves only when a non-empty page arrives, and page 1 replaces
                    // the rows instead of appending.
                    currentPage = curPage;
                    dispatchData(data, 2, currentPage == 1);
                } else if (data instanceof HotAndhistoryData) {
                    dispatchData(data, 1, false);
                }

            }
        }
    }

    private void dispatchData(CommData data, int type, boolean first) {
        if (type == 1) {// hot and history tags
            // Both tag adapters are cleared before filling, so a refresh does not duplicate tags,
            // and each section shows only when its list is non-empty.
            hotTagAdapter.clear();
            HotAndhistoryData rlData = (HotAndhistoryData) data;
            List<HotAndhistoryData.DataBean.HotStorageBean> list = rlData.getData().getHotStorage();
            List<HotAndhistoryData.DataBean.HotStorageBean> historyList = rlData.getData().getHistoryStorage();
            if (list != null && list.size() > 0) {
                hotTagAdapter.addHotStores(rlData);
                findViewById(R.id.ll_search_hot_store).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_search_hot_store).setVisibility(View.GONE);
            }
            historyTagAdapter.clear();
            if (historyList != null && historyList.size() > 0) {
                // When both sections are shown, the history section gets 20 dp of bottom padding.
                if (findViewById(R.id.ll_search_hot_store).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.ll_search_history_store).setPadding(0, 0, 0, BitmapHandler.dpToPx(getApplicationContext(), 20.0F));
                }
                findViewById(R.id.ll_search_history_store).setVisibility(View.VISIBLE);
                historyTagAdapter.addHistoryStores(rlData);
            } else {
                findViewById(R.id.ll_search_history_store).setVisibility(View.GONE);
            }

        } else {
            StoreAdapter adapter = (StoreAdapter) getListAdapter();
            // Page 1 clears the list and scrolls to the top; later pages add to the rows already
            // shown.
            if (first) {
                adapter.clear();
                adapter.updateData(data);
                getListView().setSelection(0);
            } else {
                adapter.getCount();
                adapter.updateData(data);
            }
        }
    }

    private void renderSearchResults(CommData data) {
        // Search results are not paged: each answer replaces the whole list and scrolls to the
        // top.
        StoreAdapter adapter = (StoreAdapter) getListAdapter();
        adapter.clear();
        adapter.addStoreList(data);
        getListView().setSelection(0);
    }

    /**
     * Searches warehouses of the current region by keyword.
     *
     * @param key the search keyword; ignored when null or empty
     */
    protected void searchKeyword(CharSequence key) {
        // TextUtils.isEmpty covers both null and empty keys; the key is sent with the current
        // region.
        if (key == null || TextUtils.isEmpty(key)) {
            return;
        }
        presenter.searchStore(key.toString(), regionId);
    }

    private void saveWarehouseHistory(StoreData.StoreBean bean) {
        Gson gson = new Gson();
        // The pick is stored in its JSON form, and the updated list is saved for the user under
        // the "warehouse" key, joined with ";".
        searchHistory = CollectionUtil.prependAndDedupe(gson.toJson(bean), searchHistory);
        UserSession.putUserString(getApplicationContext(), "warehouse", CollectionUtil.joinList(searchHistory, ";"));
    }

    private void returnStoreWarehouse(StoreData.StoreBean bean) {

        Intent intent = new Intent();

        // The id is sent as a string; the caller reads the strg_ keys.
        intent.putExtra("strg_id", bean.getId() + "");
        intent.putExtra("strg_name", bean.getName());
        intent.putExtra("strg_address", bean.getAddress());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void returnHotWarehouse(HotAndhistoryData.DataBean.HotStorageBean bean) {

        Intent intent = new Intent();

        // Uses the same result keys as returnStoreWarehouse, so the caller handles tag picks and
        // list picks alike.
        intent.putExtra("strg_id", bean.getId() + "");
        intent.putExtra("strg_name", bean.getName());
        intent.putExtra("strg_address", bean.getAddress());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Show Loading Indicator
     */
    public void showLoading(ViewGroup parent) {
        // The loading view fills its parent; its image's background is an AnimationDrawable
        // started here.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        loadingView = (LinearLayout) inflater.inflate(R.layout.layout_loading, parent, false);
        parent.addView(loadingView, params);
        View loading = loadingView.findViewById(R.id.iv_custome_loading);
        loadingAnimation = (AnimationDrawable) loading.getBackground();
        loadingAnimation.start();
    }

    /**
     * hide loading indicator
     */
    public void hideLoading(ViewGroup parent) {
        // loadingView is nulled after removal, so repeat calls remove nothing.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (loadingView != null) {
            parent.removeView(loadingView);
            loadingView = null;
        }
    }

}
