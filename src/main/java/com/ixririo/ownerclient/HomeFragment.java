/*
 * Runs the home tab of the owner client: a collapsing find-car form (start city, destination,
 * weight, goods categories) above a pull-to-refresh web page reached through a JavaScript bridge.
 * User actions call HomePresenter, and every presenter result comes back through updateData, which
 * branches on the result's type. Depending on that type it fills the city or goods picker, picks a
 * pre-order dialog, offers an app update, opens the VIP page or finishes an order submission.
 * Chosen city ids live in the start and destination views' tags and chosen goods in
 * selectedGoodsIds and selectedGoodsNames, which the pickers, validation and submitOrder all
 * share. As the app bar collapses, a chain of alpha calculations fades the form rows one after
 * another and fades in a compact find-car title, while update prompts are throttled through
 * UserSession strings and downloaded with the system DownloadManager.
 */
package com.ixririo.ownerclient;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.ixririo.ownerclient.comm.GoodsPanel;
import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.listener.H5MessageHandler;
import com.ixririo.ownerclient.comm.h5.H5Activity;
import com.ixririo.ownerclient.comm.h5.H5Presenter;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.comm.web.DefaultWebHandler;
import com.ixririo.ownerclient.comm.web.JsCallback;
import com.ixririo.ownerclient.comm.web.RequestHeadersHandler;
import com.ixririo.ownerclient.comm.widget.ActivityLinkSpan;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.comm.widget.CityPopup;
import com.ixririo.ownerclient.comm.widget.DateTimePopup;
import com.ixririo.ownerclient.comm.widget.GridSpacingItemDecoration;
import com.ixririo.ownerclient.comm.widget.LoadingDialog;
import com.ixririo.ownerclient.homepage.presenter.HomeContract;
import com.ixririo.ownerclient.homepage.presenter.HomePresenter;
import com.ixririo.ownerclient.homepage.adapter.GoodsAdapter;
import com.ixririo.ownerclient.homepage.model.CityBean;
import com.ixririo.ownerclient.homepage.model.FindUnitPriceData;
import com.ixririo.ownerclient.homepage.model.GoodsBean;
import com.ixririo.ownerclient.homepage.model.SubmitOrderBean;
import com.ixririo.ownerclient.homepage.model.VersionData;
import com.ixririo.ownerclient.profile.CertificateActivity;
import com.ixririo.ownerclient.profile.ProfileInfo;
import com.ixririo.ownerclient.profile.ownervip.ui.OwnerVipActivity;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the view half of HomeContract: HomePresenter is built with this fragment and hands its
 * results to showProgress, hideProgress and updateData. Clicks from views wired by hand and from
 * the ButterKnife OnClick binding all land in the same onClick switch.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HomeContract.ContractView {

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy; the BindView fields
     * are only valid between those two calls.
     */
    private Unbinder unbinder;

    /**
     * Pull-to-refresh container around the web page; the refresh handler, the JS callback and the
     * web view's loading callbacks all call refreshComplete on it.
     */
    private PtrClassicFrameLayout refreshLayout;
    @BindView(R.id.main_abl_app_bar)
    AppBarLayout mAblAppBar;//顶部appbar layout
    @BindView(R.id.ll_home_goods_view)
    LinearLayout mGoodsView;
    @BindView(R.id.rl_home_msg_p)
    RelativeLayout rlHomeMsgP;
    @BindView(R.id.nestedsc_home_message_stream)
    NestedScrollView scrollView;
    @BindView(R.id.ll_find_cat_content)
    LinearLayout mFindCarContent;
    @BindView(R.id.btn_home_find_car_submit)
    Button mSubmitOrder;//提交订单 按钮
    @BindView(R.id.tv_home_goods_category)
    TextView mTvCategory;//选择货物 点击弹出PopupWindow
    @BindView(R.id.tv_home_find_car)
    TextView mTvFindCar;//收缩时 找车标题
    @BindView(R.id.tv_home_title)
    TextView mTvTite;//未收缩时_让货主更方便地找到车
    @BindView(R.id.tv_start)
    TextView mStartView;//起点（出发地）
    @BindView(R.id.tv_terminal)
    TextView mTerminalView;//终点（目的地）

    /**
     * Created in onCreateView before setupWebView, which already calls it; reloadCities and
     * reloadGoods recreate it when it is null.
     */
    private HomePresenter presenter;
    private Context appContext;
    private float screenDensity;
    private int screenHeight;

    private BridgeWebView webView;//加载视图
    private H5Presenter h5Handler;
    /**
     * Set once the page reports 100 percent progress and cleared in onDestroy. While it is true,
     * loadPage refreshes through the bridge instead of reloading, and showNoNetwork leaves the
     * page on screen.
     */
    private boolean pageLoaded;
    private DownloadManager downloadManager;
    /**
     * Id of the last enqueued update download, 0 when none is tracked; only a value of 0 lets the
     * update button enqueue a new download.
     */
    private long downloadId;
    /**
     * Created and registered on the first tap of the update button, and unregistered in onDestroy
     * when still non-null.
     */
    private DownLoadCompleteReceiver downloadReceiver;
    private int touchSlop;
    /**
     * Points at whichever city view, start or destination, opened the city picker, so the picker
     * callbacks know which view receives the chosen city's id tag and name.
     */
    private TextView currentCityView;
    private LoadingDialog progressDialog;
    /**
     * Goods ids as strings, created on the first goods popup and cleared when the popup reopens or
     * after a successful order; submitOrder sends them as the category ids.
     */
    private List<String> selectedGoodsIds;
    private SubmitOrderBean orderBean;
    /**
     * Threshold amount from the last price check when the balance is not enough; written just
     * before the type 3 order dialog reads it.
     */
    private double orderingAmountLine;

    private ImageView loadingView;
    private ImageView noNetworkView;
    private AnimationDrawable loadingAnimation;
    /**
     * Rebuilt on every showGoodsPopup call; updateData only pushes new goods into its adapter
     * while it exists.
     */
    private GoodsPanel goodsPopup;

    private int unusedCount;
    private int unusedSize;

    /**
     * Last app bar offset seen by the offset listener. Starting at -1 means the first real offset,
     * including 0 for a fully expanded bar, is never skipped as unchanged. Pull-to-refresh is
     * allowed only while it is 0.
     */
    private int currentOffset = -1;

    DateTimePopup dateTimeDialog;
    /**
     * Recreated each time a city picker opens; updateData and reloadCities look at its back view
     * to tell whether it is showing the top-level list or the cities of one entry.
     */
    CityPopup cityDialog;
    BaseDialog.BaseDialogBuilder updateDialog;
    // 选中的日期
    Date selectedStartDate, pickedDate;
    // 时间选择器
    private com.bigkoo.pickerview.TimePickerView timePicker;
    // 弹出popup窗显示的标题
    private String dateTimeTitle = "";
    private float scrollOffset;


    // 选择的货物类型
    private List<String> selectedGoodsNames = new ArrayList<>();
    /**
     * Comma-joined selected goods names; shown in mTvCategory with commas turned into spaces and
     * sent in square brackets by submitOrder.
     */
    private String goodsCategoryText = "";

    private String startCityId = "";
    private String arriveCityId = "";

    private int unusedIndex = -1;
    // 选择出发城市的坐标
    int startCityIndex = -1;
    // 选择到达城市的坐标
    int arriveCityIndex = -1;
    private String startCityName = "";
    private String arriveCityName = "";
    private String cityHint = "";

    /**
     * Top-level city list from retrieveCities with an empty id; startCityIndex and arriveCityIndex
     * are positions in this list.
     */
    private List<CityBean.DataBean> cityList = new ArrayList<>();
    /**
     * Cities of the entry last opened in the picker; filled by updateData while the picker's back
     * view is visible and indexed by onCityChanged when no history entry is used.
     */
    private List<CityBean.DataBean> subCityList = new ArrayList<>();
    /**
     * Goods categories from the presenter. Each item's selected flag doubles as the popup's
     * selection state and is reset after a successful order.
     */
    private List<GoodsBean.DataBean> goodsList = new ArrayList<>();
    StringBuffer buffer = new StringBuffer();

    private boolean hasScrolled;
    private final String pageTitle = "首页";

    //初始化H5跳转的handler
    private H5MessageHandler.ResultListener bridgeCallback = new H5MessageHandler.ResultListener() {
        @Override
        public void noifyData(Map<String, String> param) {
            // Serves both the goToMsgDetail and goToOwnerSteward bridge calls. goToOwnerSteward is
            // matched by function name first and, for a user with a stored userId, asks the
            // presenter for profile data, whose reply opens the VIP page from updateData.
            // Otherwise linkStr decides: an http link opens H5Activity, toBeDecidedOrder calls
            // switchTab(1, 1) on the host activity, and goToAuth starts the MA_LI_CRETIFICATE
            // action.
            String linkStr = param.get("linkStr");
            String functionName = param.get("functionName");

            // Both values empty means the page sent nothing routable, so the call is ignored.
            if (TextUtils.isEmpty(linkStr) && TextUtils.isEmpty(functionName)) {
                return;
            }
            if ("goToOwnerSteward".equals(functionName)) {
                String userId = UserSession.getUserPrefString(getContext().getApplicationContext(), "userId");
                if (!TextUtils.isEmpty(userId)) {
                    presenter.retrieveProfileData(false, userId);
                } else {
                    ViewUtils.showToast(getString(R.string.please_login_first));
                }
                return;
            }
            if (linkStr.startsWith("http")) {
                Intent intent = new Intent(getContext(), H5Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("h5Url", linkStr);
                intent.putExtra("h5_id", ConstantKeys.H5Page.H5_HOME_MSG);
                getContext().startActivity(intent);
            } else if ("toBeDecidedOrder".equals(linkStr)) {
                ((MaLiActivity) getActivity()).switchTab(1, 1);
            } else if ("goToAuth".equals(linkStr)) {
                Intent intent = new Intent("android.intent.action.MA_LI_CRETIFICATE");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        }
    };

    @Override
    public void showProgress() {
        // The dialog is built lazily because dismissProgressDialog drops the reference, so every
        // show after a hide gets a fresh LoadingDialog.
        if (progressDialog == null) {
            createProgressDialog();
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
    @Override
    public void hideProgress() {
        dismissProgressDialog();
    }

    public void createProgressDialog() {

        progressDialog = new LoadingDialog(getContext());
        // Back may cancel the dialog, but a tap outside it may not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

    }
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Clearing the field is what makes the next showProgress build a new dialog.
            progressDialog = null;
        }
    }
    @Override
    public void showError(String error) {

    }

    @Override
    public void initView(Object view) {

    }

    @Override
    public void updateData(Object obj) {

        // Single entry point for all presenter results. The branch is chosen by the runtime class
        // of obj, and anything that is not one of the named beans is cast to CommData and handled
        // as the reply to an order submission.
        Log.i("HomeFragment", "------updateData---obj: "+obj);
        if (obj instanceof CityBean) {
            if (cityDialog != null) {
                // A visible back view means the picker is inside one entry, so this result is its
                // sub-cities; otherwise it is the top-level list. Before any picker exists the
                // result is only stored for the first showCityPicker.
                if (cityDialog.getBackView().getVisibility() == View.VISIBLE) {
                    subCityList = ((CityBean) obj).getData();
                    cityDialog.showCities(subCityList);
                } else {
                    cityList = ((CityBean) obj).getData();
                    cityDialog.refreshList(cityList);
                }
            } else {
                cityList = ((CityBean) obj).getData();
            }

        } else if (obj instanceof GoodsBean) {
            goodsList = ((GoodsBean) obj).getData();
            // An empty or null result leaves an open popup untouched; its OK button only becomes
            // visible once there are goods to choose.
            if (goodsList != null && goodsList.size() > 0 && goodsPopup != null) {
                GoodsAdapter goodsAdapter = (GoodsAdapter) goodsPopup.getGoodsList().getAdapter();
                goodsAdapter.setNewData(goodsList);
                goodsPopup.getOkButton().setVisibility(View.VISIBLE);
            }
        } else if (obj instanceof FindUnitPriceData) {
            // The checks below run in a fixed order: free first order, then authentication, then
            // balance. Example: a first order from an unauthenticated user gets the free-order
            // dialog (type 1), not the certification one; only an authenticated user with enough
            // balance submits straight away.
            FindUnitPriceData.DataBean data = ((FindUnitPriceData) obj).getData();
            if (data == null) {
                return;
            }
            boolean balanceIsEnough = data.isBalanceIsEnough();
            if ( data.isIsFirstOrder()) { //先判断是否是是新手免费
                showOrderDialog(R.drawable.img_home_authentication, 1);
            } else if (!data.isIsAuth()) { //然后才是未认证
                showOrderDialog(R.drawable.img_home_authentication, 2);
            } else if (!balanceIsEnough) { // 最后才是信用金不够
                // Must be stored before showOrderDialog builds the type 3 message from it.
                orderingAmountLine = data.getOrdingAmountLine();
                showOrderDialog(R.drawable.img_home_credit, 3);
            } else if (balanceIsEnough) { // 余额足够
                submitOrder();
                onBalanceSufficient();

            }
        } else if (obj instanceof VersionData) { // 下载使用系统方法，下载管理器 download manager
            final VersionData data = (VersionData) obj;
            // A failed version call changes nothing, not even the stored update state.
            if (data.getCode() != Constants.STATUS_SUCCESS) {
                return;
            }
            /**
             * 处理升级shared preferences*/
            if (!data.getData().isIsUpdate()) {
                // No update pending: the common strings are cleared, which also resets the
                // updateShow and updateNumber values that throttle optional prompts.
                UserSession.clearCommonPrefs(appContext);
                return;
            } else {
                final VersionData.DataBean.VersionBean version = data.getData().getVersion();
                String updateName = UserSession.getCommonString(appContext, "updateName");
                // A version different from the one stored under updateName clears the common
                // strings first, so a new release starts with a fresh prompt count and date.
                // Example: stored 2.1 and server 2.2 gives cleared counters, then updateName
                // becomes 2.2.
                if (updateName != null && !updateName.equals(version.getVersion() + "")) {
                    UserSession.clearCommonPrefs(appContext);
                }
                UserSession.putCommonString(appContext, "updateName", version.getVersion());
                /**
                 * 1 强制升级
                 */
                if (version.getIsForce() == 1) {
                    // A forced update passes false, which makes showUpdateDialog skip the
                    // throttle, omit the close button and make the dialog non-cancelable.
                    showUpdateDialog(version, R.drawable.conimg_home_upgrade, false);
                } else {
                    showUpdateDialog(version, R.drawable.conimg_home_upgrade, true);
                }
            }
        } else if (obj instanceof ProfileInfo){
            ProfileInfo info = (ProfileInfo) obj;
            // On failure only the server message is shown and no page opens.
            if (info.getCode() != Constants.STATUS_SUCCESS) {
                ViewUtils.showToast(info.getMsg());
                return;
            }
            ProfileInfo.DataBean data = info.getData();
            boolean vip = data.isVip();
            // Both URLs are saved before the VIP screen starts, and is_serviceing carries the VIP
            // flag to it.
            UserSession.putUserString(appContext,"vipH5Url",data.getVipUrl());
            UserSession.putUserString(appContext,"noVipUrl",data.getNoVipUrl());
            Intent intent = new Intent(getContext(), OwnerVipActivity.class);
            intent.putExtra("is_serviceing", vip);
            startActivity(intent);
        } else {
            CommData result = (CommData) obj;
            if (result.getCode() == Constants.STATUS_SUCCESS) {
                // On success the new order id is parsed as a long and the order screen is opened
                // with flags that reuse an existing instance; then the whole form is reset: texts,
                // both selection lists, every item's selected flag and both city indexes.
                String orderId = result.retrieveData("orderId");
                Intent intent = new Intent("android.intent.action.MA_LI_ORDER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("orderId", Long.parseLong(orderId));
                intent.putExtra("create_new_order", true);
                intent.putExtra("to_order_list", true);
                startActivity(intent);
                mTvCategory.setText("");
                mTerminalView.setText("");
                mStartView.setText("");
                weightView.setText("");
                selectedGoodsNames.clear();
                selectedGoodsIds.clear();
                for (int i = 0; i < goodsList.size(); i++) {
                    GoodsBean.DataBean dataBean = goodsList.get(i);
                    dataBean.setSelected(false);
                }
                // -1 means no entry is highlighted the next time the city picker opens.
                startCityIndex = -1;
                arriveCityIndex = -1;
            } else {
                ViewUtils.showToast(result.getMsg());
            }
        }
    }

    public HomeFragment() {

    }

    /**
     * Stores param1 under the key agrs1 in the arguments bundle.
     */
    public static HomeFragment newInstance(String param1) {
        HomeFragment fragment = new HomeFragment();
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
        // Setup order matters: views are bound before listeners are set, the presenter exists
        // before setupWebView calls it, and the first city and goods requests go out before the
        // user can open a picker.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        appContext = MaLiApplication.getAppContext();

        screenDensity = getResources().getDisplayMetrics().density;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Binds the BindView fields; they are null before this line.
        unbinder = ButterKnife.bind(this, view);

        mStartView.setOnClickListener(this);
        mTerminalView.setOnClickListener(this);

        //初始化控件id
        loadingView = (ImageView) view.findViewById(R.id.iv_startLoad);
        noNetworkView = (ImageView) view.findViewById(R.id.iv_notNetWork);

        //检查网络
        if (!FormValidator.isNetworkAvailable(appContext)) {
            // Only shows the no-network image; the page is still set up, and the loading listener
            // hides the image again when a load starts.
            noNetworkView.setVisibility(View.VISIBLE);
        }

        weightView = (TextView) view.findViewById(R.id.tv_home_weight);
        weightView.setOnClickListener(this);

        final Button findCarButton = (Button) view.findViewById(R.id.btn_home_find_car_submit);
        findCarButton.setOnClickListener(this);

         List<String> urls = Arrays.asList(getResources().getStringArray(R.array.url));
         List<String> urlList = new ArrayList<>(urls);

        webView = (BridgeWebView) view.findViewById(R.id.webview_home_h5_view);// 加载页面
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_home_h5_refresh);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setKeepHeaderWhenRefresh(true);
        // Refresh asks the page to reload its data through the bridge; the delayed refreshComplete
        // ends the header after 3000 ms even if the page never answers, and the JS callback may
        // end it sooner.
        refreshLayout.setPtrHandler(new in.srain.cube.views.ptr.PtrDefaultHandler2() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                refreshHomeData();
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                    }
                }, 3000);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only with the app bar fully expanded (offset 0) and the
                // message scroll view able to be pulled down from its top.
                return (currentOffset == 0) && in.srain.cube.views.ptr.PtrDefaultHandler.checkContentCanBePulledDown(frame, scrollView, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return (currentOffset == mAblAppBar.getTotalScrollRange()) && super.checkCanDoLoadMore(frame, scrollView, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // do nothing is should be OK.
            }
        });

        presenter = new HomePresenter(this);
        presenter.retrieveCities("");
        presenter.retrieveHomeData();
        setupWebView();
        // removeOnGlobalLayoutListener exists only from Jelly Bean on, so older releases run
        // updateParallax from a posted runnable instead; either way it runs once, after the first
        // layout, when view heights are known.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mAblAppBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    updateParallax();
                    mAblAppBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            mAblAppBar.post(new Runnable() {
                @Override
                public void run() {
                    updateParallax();
                    mAblAppBar.removeCallbacks(this);
                }
            });
        }

        mAblAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when the bar is expanded and falls to -maxScroll when fully
                // collapsed; pixelScroll is its positive form, used by the fade chain.
                int maxScroll = appBarLayout.getTotalScrollRange();
                int pixelScroll = verticalOffset * -1;
                // Repeated offsets are ignored, so the resize and fades only run on real movement.
                if (currentOffset == verticalOffset) {
                    return;
                }
                currentOffset = verticalOffset;
                if (verticalOffset != 0) {
                    hasScrolled = true;
                }
                ViewGroup.LayoutParams params = rlHomeMsgP.getLayoutParams();
                // The message area grows as the bar collapses. Example: screenHeight 1920, density
                // 3, maxScroll 600: expanded (offset 0) gives 1920 - 384 - 600 = 936 px, fully
                // collapsed (offset -600) gives 1536 px.
                params.height = screenHeight - (int) (screenDensity * 128) - maxScroll - verticalOffset;
                rlHomeMsgP.setLayoutParams(params);
                Log.i("HomeFragment", "--onOffsetChanged--verticalOffset: " + verticalOffset + " --maxScroll: " + maxScroll);
                //更新动画
                updateScrollAnimations(pixelScroll);

            }
        });
        /**
         * shield view below
         */
        view.setClickable(true);
        touchSlop = ViewConfiguration.get(appContext).getScaledTouchSlop();

        return view;
    }
    //--------------- 更新动画开始 -------------
    private TextView weightView;

    /**
     * Each step takes the alpha of the row before it, so the rows fade in this order: submit
     * button, goods, destination, start; the find-car title then fades in as the start row fades
     * out. The large title's alpha is computed on its own.
     */
    private void updateScrollAnimations(int offset) {
        // 依次更新标题、提交按钮、货物、终点、起点和找车标题的透明度
        float aplha;
        handleOnTitleAnimate(offset);
        aplha = handleOnSubmitView(offset);
        aplha = handleOnGoodsView(aplha, offset);
        aplha = handleOnTerminalView(aplha, offset);
        aplha = handleOnStartView(aplha, offset);
        handleOnFindCarView(aplha, offset);
    }

    private float handleOnTitleAnimate(int offset) {
        final float twoLineHeight = screenDensity * 73 + 0.5f;
        // With density 2, twoLineHeight is 146.5 and the divisor 220.5, so alpha = 1 - offset /
        // 220.5: it is 0.5 at 110 px of scroll and 0 from 220.5 px on, whatever the layout
        // positions.
        float titleAlpha = clampAlpha(1f / twoLineHeight, twoLineHeight - offset * twoLineHeight / (screenDensity * 110 + 0.5f), 0);
        mTvTite.setAlpha(titleAlpha);

        return titleAlpha;

    }

    private float handleOnSubmitView(int offset) {

        // screenY is the gap from the button's top to the bottom of the form container, and alpha
        // = (screenY - offset) / screenY. Example: a 200 px gap with 100 px scrolled gives 0.5;
        // 200 px or more gives 0 and the button is set GONE.
        int screenY = distanceBetween(mFindCarContent, mSubmitOrder);
        float tmpAlpha = clampAlpha(1f / screenY, screenY - offset, 0);

        if (tmpAlpha <= 0) {
            mSubmitOrder.setVisibility(View.GONE);
        } else {
            mSubmitOrder.setVisibility(View.VISIBLE);
        }
        mSubmitOrder.setAlpha(tmpAlpha);

        return tmpAlpha;
    }

    private float handleOnGoodsView(float prevAlpha, int offset) {
        float tmpAlpha;

        /**
         * alpha = a * T + b
         */
        int screenY = distanceBetween(mFindCarContent, mGoodsView);
        // While the submit button still shows, the goods alpha is its alpha plus 0.5, capped at 1:
        // 0.3 gives 0.8. Once the button is gone, goods fade linearly over the gap between the two
        // views' tops, starting no higher than 0.5.
        float a = 1f / (getScreenY(mSubmitOrder) - getScreenY(mGoodsView));
        float b = screenY - offset;
        tmpAlpha = computeAlphaFraction(prevAlpha, a, b, 0.5f);
        Log.i("HomeFragment", "--handleOnGoodsView--verticalOffset: " + offset + " -offset: " + screenY + " --aplha: " + tmpAlpha);
        mGoodsView.setAlpha(tmpAlpha);
        if (tmpAlpha <= 0) {
            mGoodsView.setVisibility(View.GONE);
        } else {
            mGoodsView.setVisibility(View.VISIBLE);
        }

        return tmpAlpha;
    }

    private float handleOnTerminalView(float prevAlpha, int offset) {
        int screenY = distanceBetween(mFindCarContent, mTerminalView);
        // Same rule as the goods row, one step further: while goods are visible the destination
        // sits 0.5 above their alpha; after the goods row is gone it fades over the distance
        // between the goods and destination tops.
        float a = 1f / (getScreenY(mGoodsView) - getScreenY(mTerminalView));
        float b = screenY - offset;
        float alpha = computeAlphaFraction(prevAlpha, a, b, 0.5f);
        mTerminalView.setAlpha(alpha);
        if (alpha <= 0) {
            mTerminalView.setVisibility(View.GONE);
        } else {
            mTerminalView.setVisibility(View.VISIBLE);
        }
        return alpha;
    }

    private float handleOnStartView(float prevAlpha, int offset) {
        float tempAlpha;
        int screenY = distanceBetween(mFindCarContent, mStartView);

        // Unlike the rows above, prevAlpha is ignored: the start row stays at 1 until fewer than
        // duration pixels of its own gap remain, then fades linearly over the distance between the
        // destination and start tops.
        float duration = getScreenY(mTerminalView) - getScreenY(mStartView);
        tempAlpha = clampAlpha(1f / duration, screenY - offset, 0);

        mStartView.setAlpha(tempAlpha);
        if (tempAlpha <= 0) {
            mStartView.setVisibility(View.GONE);
        } else {
            mStartView.setVisibility(View.VISIBLE);
        }
        return tempAlpha;
    }

    private float handleOnFindCarView(float prevAlpha, int offset) {
        // The compact find-car title is the inverse of the start row: start alpha 0.25 gives 0.75,
        // and the title is GONE only while the start row is fully opaque.
        mTvFindCar.setAlpha(1f - prevAlpha);
        if (1 - prevAlpha <= 0) {
            mTvFindCar.setVisibility(View.GONE);
        } else {
            mTvFindCar.setVisibility(View.VISIBLE);
        }
        return prevAlpha;
    }

    /**
     * Returns the parent's bottom edge minus the view's top edge, both in window coordinates.
     * Example: a parent at y 200 with height 500 and a view top at 550 give 150. The value moves
     * as views scroll, so it is read fresh on every offset change.
     */
    private int distanceBetween(ViewGroup parent, View view) {
        int screenY;
        int[] viewCoords = new int[]{0, 0};
        parent.getLocationInWindow(viewCoords);
        screenY = viewCoords[1] + parent.getHeight();
        view.getLocationInWindow(viewCoords);
        screenY -= viewCoords[1];
        return screenY;
    }

    private int getScreenY(View view) {
        int[] viewCoords = new int[]{0, 0};
        view.getLocationInWindow(viewCoords);
        return viewCoords[1];
    }

    /**
     * With a visible previous row the result is prevAlpha + base clamped to 0..1; otherwise it is
     * a * b clamped to 0..1 and then capped at 0.5. Example: prevAlpha 0 with a * b = 0.8 gives
     * 0.5.
     */
    private float computeAlphaFraction(float prevAlpha, float a, float b, float base) {
        float alpha;
        if (prevAlpha > 0) {
            alpha = prevAlpha + base;
            alpha = alpha > 1 ? 1 : alpha;
            alpha = alpha < 0 ? 0 : alpha;
        } else {
            alpha = clampAlpha(a, b, 0);
            if (alpha > 0.5) {
                alpha = 0.5f;
            }
        }

        return alpha;
    }

    private void updateParallax() {
        CollapsingToolbarLayout.LayoutParams toolbarParams = (CollapsingToolbarLayout.LayoutParams) mFindCarContent.getLayoutParams();
        float parallaxMultiplier = 1.f;
        // Sets the container's collapse parallax from the large title's position. Example: title
        // bottom 200 px, density 3, container height 800 px gives 1 - (200 - 12) / 800 = 0.765.
        parallaxMultiplier -= (mTvTite.getBottom() - screenDensity * 4) * 1.0f / mFindCarContent.getMeasuredHeight();
        toolbarParams.setParallaxMultiplier(parallaxMultiplier);
        mFindCarContent.setLayoutParams(toolbarParams);

    }
    //--------------- 更新动画结束 -------------

    private void setupWebView() {
        // A fixed 100 percent text zoom keeps the page layout independent of the system font size
        // setting.
        webView.getSettings().setTextZoom(100);
        // 设置为软件渲染
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setOnLoadingListener(new BridgeWebView.OnLoadingListener() {
            @Override
            public void onStart() {
                // Each load start hides the no-network image and restarts the frame animation
                // taken from the loading image's background.
                noNetworkView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingAnimation = (AnimationDrawable) loadingView.getBackground();
                loadingAnimation.start();
            }

            @Override
            public void onError() {
                // A failed load ends any running pull-to-refresh, hides the page and stops the
                // animation, but leaves the loading image's visibility as it is.
                refreshLayout.refreshComplete();
                webView.setVisibility(View.INVISIBLE);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                    loadingAnimation = null;
                }
            }

            @Override
            public void onFinished() {
                noNetworkView.setVisibility(View.GONE);
                refreshLayout.refreshComplete();
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                    loadingAnimation = null;
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress counts as loaded; loadPage and showNoNetwork read this flag.
                if (newProgress == 100) {
                    pageLoaded = true;
                }
                super.onProgressChanged(view, newProgress);
            }
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.i("webview","webViewTitle:" + title);
                if (!TextUtils.isEmpty(title) && !title.toLowerCase().contains("error") && !title.contains("404 Not Found")) {
                } else {
                }
                super.onReceivedTitle(view, title);
            }
        });
        // webView 默认的 handler
        webView.setDefaultHandler(new DefaultWebHandler());

        // Registers getRequestHeaders with a RequestHeadersHandler built on the app context; the
        // two message handlers below share bridgeCallback, which tells them apart by functionName
        // or linkStr.
        webView.registerHandler("getRequestHeaders", new RequestHeadersHandler(appContext));

        webView.registerHandler("goToMsgDetail", new H5MessageHandler(bridgeCallback));
        webView.registerHandler("goToOwnerSteward", new H5MessageHandler(bridgeCallback));

        // The first version check runs here, once per view creation; setUserVisibleHint repeats it
        // whenever the tab becomes visible.
        presenter.retrieveVersion(1, 1, UserSession.getAppVersionCode(appContext, "com.ixririo.ownerclient"));

    }


    private void refreshHomeData() {
        String userId = UserSession.getUserPrefString(appContext, "userId");
        String authToken = UserSession.getUserPrefString(appContext, "accessToken");
        // Sends the stored user id and access token as a hand-built JSON object with the keys
        // userId and accessToken to the page's refreshHomeData handler.
        String msg = "{\"userId\":\"" + userId + "\","
                + "\"accessToken\":\"" + authToken + "\"}";
        webView.callHandler("refreshHomeData", msg, new JsCallback() {
            @Override
            public void onCallBack(String data) {
                Log.i("HomeFragment", "reponse data from js " +data);
                // The page's answer ends the refresh header, possibly before the 3000 ms timeout
                // set in the pull handler.
                refreshLayout.refreshComplete();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is destroyed and dropped together with bridgeCallback, and pageLoaded is
        // reset so a recreated view loads its page again.
        webView.destroy();
        webView = null;
        bridgeCallback = null;
        pageLoaded = false;
        // Only a non-null receiver is unregistered, and from the same activity it was registered
        // with.
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        unbinder.unbind();
    }

    @OnClick({R.id.tv_home_find_car, R.id.tv_home_goods_category})
    @Override
    public void onClick(View v) {
        v.getId();
        switch (v.getId()) {
            // iv_close comes from the city popup's close button, whose listener is set to this
            // fragment in showCityPicker.
            case R.id.iv_close:
                cityDialog.dismiss();
                break;
            case R.id.tv_home_find_car:
                // Tapping the compact title expands the app bar and scrolls the messages back to
                // the top, which brings back the full form.
                mAblAppBar.setExpanded(true, true);
                scrollView.scrollTo(0, 0);
                break;
            case R.id.tv_home_weight:
                ViewUtils.showInputDialog(getActivity(), weightView,
                        R.string.goods_weight_ton, R.string.weight_edit_label);
                break;
            case R.id.tv_home_goods_category:
                // The goods popup does not open while the date-time popup is showing.
                if (dateTimeDialog != null && dateTimeDialog.isShowing()) {
                    return;
                }

                showGoodsPopup();
                break;
            case R.id.tv_start:
                // currentCityView is set before the guards, so the picker callbacks write into the
                // start view; a second picker never opens while one is showing.
                currentCityView = mStartView;
                ViewUtils.hideSoftInput(mStartView);
                if (cityDialog != null && cityDialog.isShowing()) {
                    return;
                }
                if ((dateTimeDialog != null) && dateTimeDialog.isShowing()) {
                    return;
                }
                // Start and destination use separate history keys, which also decide which index,
                // startCityIndex or arriveCityIndex, the picker restores and updates.
                showCityPicker("homeStartHistory");
                break;
            case R.id.tv_terminal:
                currentCityView = mTerminalView;
                ViewUtils.hideSoftInput(mTerminalView);
                if (cityDialog != null && cityDialog.isShowing()) {
                    return;
                }
                if (dateTimeDialog != null && dateTimeDialog.isShowing()) {
                    return;
                }
                showCityPicker("homeArriveHistory");
                break;
            case R.id.btn_home_find_car_submit:
                // Checks run in order: login, start city, destination, weight, goods. Each failure
                // returns early, so the price check only runs with both city views filled, and
                // their tags hold the int ids set by the city picker.
                if (!UserSession.isLoggedIn(appContext)) {
                    Intent intent = new Intent("android.intent.action.MA_LI_LOGIN");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    return;
                }
                if (!FormValidator.validateNotEmptyWithMessages(mStartView, R.string.depart_city_not_null)) {
                    return;
                }
                if (!FormValidator.validateNotEmptyWithMessages(mTerminalView, R.string.arrival_city_not_null)) {
                    return;
                }
                if (!FormValidator.validateWeightInput(weightView, R.string.goods_weight_not_null,
                        R.string.goods_weight_decimal_limit, R.string.goods_weight_not0,
                        R.string.goods_weight_limit)) {
                    return;
                }

                if (!FormValidator.validateCategoryName(mTvCategory)) {
                    return;
                }

                // The reply arrives as FindUnitPriceData in updateData, which chooses between a
                // dialog and an immediate submitOrder.
                presenter.findUnitPrice((int) mStartView.getTag(), (int) mTerminalView.getTag());
                break;
        }
    }

    private void showGoodsPopup() {
        if (goodsPopup != null) {
            goodsPopup = null;
        }
        // A fresh panel, layout manager, decoration and adapter are made on every open, so nothing
        // from a previous open carries over but the goods list and its flags.
        goodsPopup = new GoodsPanel(getActivity(), ViewUtils.inflateView(appContext, R.layout.layout_pop_goods), 48, 108+197);
        RecyclerView recyclerView = goodsPopup.getGoodsList();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(appContext, 3));

        int spacingInPixels = BitmapHandler.dpToPx(appContext, 18);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spacingInPixels));
        CharSequence goodsName = mTvCategory.getText();
        String goodsItemText = (goodsName == null) ? null : goodsName.toString();

        // The selection is rebuilt from the label text rather than from the previous lists: an
        // item counts as selected when its name occurs anywhere in mTvCategory's text. Example:
        // the label "A B" marks the items named A and B and clears the rest.
        if (selectedGoodsIds == null) {
            selectedGoodsIds = new ArrayList<>();
        } else {
            selectedGoodsIds.clear();
        }
        selectedGoodsNames.clear();
        // An empty label leaves every item's selected flag as it was, with both selection lists
        // empty.
        if (!TextUtils.isEmpty(goodsItemText)) {

            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsItemText.contains(goodsList.get(i).getName())) {
                    selectedGoodsIds.add(goodsList.get(i).getId()+"");
                    selectedGoodsNames.add(goodsList.get(i).getName());
                    goodsList.get(i).setSelected(true);
                }else {
                    goodsList.get(i).setSelected(false);
                }
            }
        }
        final GoodsAdapter adapter = new GoodsAdapter(R.layout.recycler_item_goods,  goodsList);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsBean.DataBean dataBean = (GoodsBean.DataBean) adapter.getItem(position);
                TextView textGoods = (TextView) view.findViewById(R.id.tv_item_goods);
                ImageView  ivSelect = (ImageView) view.findViewById(R.id.iv_item_select);
                // The item view's selected state drives the toggle. Deselecting removes the id and
                // name; selecting removes the name before adding it, so the name list never holds
                // it twice.
                if (view.isSelected()) {
                    view.setSelected(false);
                    textGoods.setTextColor(getResources().getColor(R.color.color_home_label));
                    ivSelect.setVisibility(View.GONE);
                    goodsList.get(position).setSelected(false);
                    int position1 = adapter.getParentPosition(goodsList.get(position));
                    adapter.notifyItemChanged(position1);
                    selectedGoodsIds.remove(String.valueOf(dataBean.getId()));
                    selectedGoodsNames.remove(dataBean.getName());
                } else {
                    view.setSelected(true);
                    textGoods.setTextColor(getResources().getColor(R.color.color_179aff));
                    ivSelect.setVisibility(View.VISIBLE);
                    int position1 = adapter.getParentPosition(goodsList.get(position));
                    adapter.notifyItemChanged(position1);
                    selectedGoodsNames.remove(dataBean.getName());
                    selectedGoodsNames.add(dataBean.getName());
                    selectedGoodsIds.add(String.valueOf(dataBean.getId()));
                }
                // Recomputed after every tap, in the order the names were picked; the OK button
                // later reorders the names by id.
                goodsCategoryText = CollectionUtil.joinList(selectedGoodsNames, ",");
            }
        });
        recyclerView.setAdapter(adapter);
        if (goodsList.size() == 0) {
            goodsPopup.getOkButton().setVisibility(View.GONE);
        } else {
            goodsPopup.getOkButton().setVisibility(View.VISIBLE);
        }
        goodsPopup.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are sorted as strings, so "10" comes before "2", and the names are then
                // rebuilt in that order from goodsList. Example: ids ["3", "1"] become ["1", "3"],
                // giving the names at positions 0 and 2.
                Collections.sort(selectedGoodsIds);
                if (goodsList != null && goodsList.size() > 0) {
                    selectedGoodsNames.clear();
                    for (int i=0;i<selectedGoodsIds.size();i++){
                        // 货物id从1开始，对应列表下标
                        int index = Integer.parseInt(selectedGoodsIds.get(i))-1;
                        selectedGoodsNames.add(goodsList.get(index).getName());
                    }
                    goodsCategoryText = CollectionUtil.joinList(selectedGoodsNames, ",");
                }
                goodsPopup.dismiss();
                // Commas become spaces for display; the next showGoodsPopup matches names against
                // this text to restore the selection.
                mTvCategory.setText(goodsCategoryText.toString().replaceAll(",", " "));
            }
        });

        goodsPopup.show(getActivity());

    }

    // 显示时间选择
    private void showDateTimePicker() {
        dateTimeDialog = new DateTimePopup(getContext(), ViewUtils.inflateView(appContext, R.layout.layout_pop_date_time), 0, 452, false, dateTimeTitle);

        // A previously confirmed start date is preselected and its month is shown.
        if (selectedStartDate != null) {
            dateTimeDialog.getCalendarView().setSelectedDate(selectedStartDate);
            Calendar date = Calendar.getInstance(Locale.getDefault());
            date.setTime(selectedStartDate);
            dateTimeDialog.getCalendarView().setCurrentCalendar(date);
        }
        dateTimeDialog.setDateTimeListener(new DateTimePopup.DateTimeListener() {
            @Override
            public void onTimeSelected(String time) {

            }

            @Override
            public void onDateSelected(Date datetime) {
                pickedDate = datetime;
                dateTimeDialog.getCalendarView().setSelectedDate(datetime);
                dateTimeDialog.updateTimeVisibility();
            }

            @Override
            public void onDateTimeSelected(String start, String end, boolean notBlank, boolean notBlank1) {
                if (notBlank) {
                    selectedStartDate = pickedDate;
                } else if (notBlank1) {
                    start = CollectionUtil.formatDate("yyyy-MM-dd", selectedStartDate);
                } else {
                    return;
                }

                buffer.append(start).append(" ").append(end);

                buffer.delete(0,buffer.length());
            }
        });
        dateTimeDialog.show(getActivity());
    }

    private void showCityPicker(final String historyType) {
        // Opens a new popup, restores the highlighted entry for this direction, then fills it with
        // cityList; the listener below writes the chosen city's id into currentCityView's tag and
        // its short name into its text.
        cityDialog = new CityPopup(getContext(), ViewUtils.inflateView(appContext, R.layout.layout_pop_city),
                30, 165+330, historyType);

        cityDialog.show(getActivity());

        switch (historyType) {
            case "homeStartHistory":
                cityDialog.setSelectedPosition(startCityIndex);
                break;
            case "homeArriveHistory":
                cityDialog.setSelectedPosition(arriveCityIndex);
                break;
        }
        cityDialog.showProvinces(cityList, historyType);
        cityDialog.getIvClose().setOnClickListener(this);
        cityDialog.setOnCityChangedListener(new CityPopup.CityChangedListener() {
            @Override
            public void onCityChanged(int position, boolean notBlank) {
                // With notBlank the position refers to the popup's history list. The stored index
                // is the last cityList entry whose id, or whose parentId, equals the history
                // city's parentId, because the loop does not stop at a match.
                if (notBlank) {
                    for (int i = 0; i < cityList.size(); i++) {
                        if (cityDialog.getHistoryList().get(position).getParentId() == cityList.get(i).getId()) {
                            switch (historyType) {
                                case "homeStartHistory":
                                    startCityIndex = i;
                                    break;
                                case "homeArriveHistory":
                                    arriveCityIndex = i;
                                    break;
                            }
                        } else if (cityDialog.getHistoryList().get(position).getParentId() == cityList.get(i).getParentId()) {
                            switch (historyType) {
                                case "homeStartHistory":
                                    startCityIndex = i;
                                    break;
                                case "homeArriveHistory":
                                    arriveCityIndex = i;
                                    break;
                            }
                        }
                    }
                    currentCityView.setTag(cityDialog.getHistoryList().get(position).getId());
                    currentCityView.setText(cityDialog.getHistoryList().get(position).getShortName());

                } else {
                    // Without notBlank the position refers to subCityList, and the stored index is
                    // the cityList entry whose id is that city's parentId.
                    int parendId = subCityList.get(position).getParentId();
                    for (int i = 0; i < cityList.size(); i++) {
                        if (parendId == cityList.get(i).getId()) {
                            switch (historyType) {
                                case "homeStartHistory":
                                    startCityIndex = i;
                                    break;
                                case "homeArriveHistory":
                                    arriveCityIndex = i;
                                    break;
                            }
                        }
                    }
                    currentCityView.setTag(subCityList.get(position).getId());
                    currentCityView.setText(subCityList.get(position).getShortName());
                }

            }

            @Override
            //省份变化时获取下级城市数据
            public void onProvinceChanged(int position) {
                // Empties the city list first; the presenter's answer for this id returns through
                // updateData, which shows it when the popup's back view is visible.
                cityDialog.getSelectCityView().setText("已选中：" + cityList.get(position).getShortName());
                cityDialog.showCities(null);
                presenter.retrieveCities(String.valueOf(cityList.get(position).getId()));
            }

            @Override
            public void onMunicipalityChanged(int position, boolean notBlank) {
                // A municipality is chosen at the top level, so its position goes straight into
                // the index; notBlank selects the history list instead of cityList as the source
                // of the id and name.
                switch (historyType) {
                    case "homeStartHistory":
                        startCityIndex = position;
                        break;
                    case "homeArriveHistory":
                        arriveCityIndex = position;
                        break;
                }
                if (notBlank) {
                    currentCityView.setTag(cityDialog.getHistoryList().get(position).getId());
                    currentCityView.setText(cityDialog.getHistoryList().get(position).getShortName());
                } else {
                    currentCityView.setTag(cityList.get(position).getId());
                    currentCityView.setText(cityList.get(position).getShortName());
                }
            }

        });
    }

    // 信用金不够dialog---认证dialog---免费订单dialog
    private void showOrderDialog(int resId, final int type) {

        String btnTextStr = "";
        // type 1 is the free first order, 2 asks for certification and 3 reports an insufficient
        // balance; the type picks the message and button text here and the positive action below.
        BaseDialog.BaseDialogBuilder orderDialog = ViewUtils.createLayoutDialog(getContext(), resId, R.layout.layout_custom_base_dialog, "");
        switch (type) {
            case 1:
                //免费订单的dialog
                orderDialog.setMessage(getString(R.string.dialog_free_order));
                // The free-order dialog gets its own message view so the two agreement links can
                // be clickable spans.
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(appContext);
                textView.setTextSize(13);
                textView.setTextColor(getResources().getColor(R.color.color_808080));
                int horizontalMargin = (int) getResources().getDimension(R.dimen.margin_distance_27dp);
                int verticalMargin = (int) getResources().getDimension(R.dimen.margin_distance_27dp);
                tvParams.leftMargin = horizontalMargin;
                tvParams.rightMargin = horizontalMargin;
                tvParams.topMargin = verticalMargin;
                tvParams.gravity = Gravity.LEFT;
                textView.setLayoutParams(tvParams);
                textView.setLineSpacing(0.0f, 1.4f);
                setAgreementText(textView);

                orderDialog.setMessageView(textView);
                btnTextStr = getString(R.string.continue_placing_order);
                break;
            case 2:
                orderDialog.setMessage(getString(R.string.dialog_certificate));
                btnTextStr = getString(R.string.certificate_immediately);
                break;
            case 3:
                // Uses orderingAmountLine, set by updateData just before; the formatted amount
                // fills the dialog_amount string.
                String certAmount = FormValidator.trimTrailingZeros(FormValidator.formatCurrency(orderingAmountLine));
                orderDialog.setMessage(getString(R.string.dialog_amount, certAmount));
                btnTextStr = getString(R.string.knew);
                break;
        }
        // The negative button gets empty text and only dismisses the dialog.
        orderDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        orderDialog.setPositiveButton(btnTextStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (type) {
                    // Only type 1 goes on to submitOrder; type 2 opens CertificateActivity in a
                    // new task and type 3 just closes.
                    case 1:
                        submitOrder();
                        break;
                    case 2:
                        FormValidator.startActivityWithFlags(appContext, CertificateActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 3:
                        dialog.dismiss();
                        break;
                }
            }
        });
        BaseDialog dialog = orderDialog.create();
        dialog.show();
    }

    private void submitOrder() {

        // Collects the form into a SubmitOrderBean: city ids from the view tags, the displayed
        // names, the weight text, and the ids and names each wrapped in square brackets. The reply
        // comes back to updateData as CommData.
        SubmitOrderBean orderBean = new SubmitOrderBean();
        orderBean.setStartId((int) mStartView.getTag());
        orderBean.setArriveId((int) mTerminalView.getTag());
        orderBean.setStartName(mStartView.getText().toString());
        orderBean.setArriveName(mTerminalView.getText().toString());

        orderBean.setWeight(weightView.getText().toString());
        orderBean.setCargoCtgryId("[" + CollectionUtil.joinList(selectedGoodsIds, ",")+"]");
        orderBean.setCargoCtgryName("["+goodsCategoryText+"]");

        presenter.submitOrder(orderBean.convertToMap());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same title.
        MobclickAgent.onPageStart(pageTitle);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTitle);
        // Leaving the page hides the keyboard tied to the weight field and makes the field
        // unfocusable.
        ViewUtils.hideSoftInput(weightView);
        weightView.setFocusable(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {  // called when fragment's visibility changes
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible the version check runs again; showUpdateDialog's
        // throttle limits how often an optional prompt appears.
        if (isVisibleToUser) {
            presenter.retrieveVersion(1, 1, UserSession.getAppVersionCode(appContext, "com.ixririo.ownerclient"));
        }
    }

    void onBalanceSufficient() {

    }

    /**
     * resp true means an optional update: the dialog is cancelable, gets a close button and is
     * throttled. Forced updates skip the throttle and offer no way to close the dialog.
     */
    private void showUpdateDialog(final VersionData.DataBean.VersionBean version, int resId, final boolean resp) {
        /**
         * 非强制升级时，同一天只提示一次，且最多提示5次
         */
        String updateShow = UserSession.getCommonString(appContext, "updateShow");
        String numberSaved = UserSession.getCommonString(appContext, "updateNumber");
        // A missing or empty counter counts as 0.
        if (numberSaved == null || numberSaved.equals("")) {
            numberSaved = "0";
        }
        int numUpdate = Integer.parseInt(numberSaved);
        // The throttle only applies when a previous show time exists. Example: shown earlier today
        // returns at once; shown yesterday with updateNumber 5 also returns; updateNumber 4 shows
        // the dialog and stores 5. The very first prompt always shows.
        if (resp && !TextUtils.isEmpty(updateShow)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date now = new Date();
            String today = format.format(now);
            String updateDate = format.format(Long.parseLong(updateShow));
            if (updateDate.equals(today)) {
                return;
            } else {
                if (numUpdate >= 5) {
                    return;
                }
            }
        }
        // The show time and the incremented count are stored before the dialog opens, for forced
        // prompts as well.
        UserSession.putCommonString(appContext, "updateShow", System.currentTimeMillis() + "");
        UserSession.putCommonString(appContext, "updateNumber", (numUpdate + 1) + "");
        updateDialog = ViewUtils.createImageDialog(getContext(), resId, version.getContent(),resp);
        updateDialog.setPositiveButton(getString(R.string.update_immediately), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // A forced dialog stays open after the tap, so the update can be started again
                // from it.
                if (resp) {
                    dialog.dismiss();
                }
                Uri downPath;
                DownloadManager.Request request;
                // A URL that cannot become a request shows an error toast and enqueues nothing.
                try {
                    downPath = Uri.parse(version.getUrl());
                    request = new DownloadManager.Request(downPath);
                } catch (IllegalArgumentException wrongUrl) {
                    ViewUtils.showToast(getString(R.string.about_update_urlError));
                    return;
                }
                if (request == null) {
                    return;
                }
                request.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI |
                                DownloadManager.Request.NETWORK_MOBILE);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                request.setTitle(getString(R.string.down_title) + version.getVersion());
                request.setDescription(getString(R.string.down_message));
                request.setAllowedOverRoaming(false);
                request.setMimeType("application/vnd.android.package-archive");

                File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                root.mkdir();
                request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS,
                        getString(R.string.down_apk_name));

                // Registered once per fragment; later taps reuse the same receiver.
                if (downloadReceiver == null) {
                    downloadReceiver = new DownLoadCompleteReceiver();
                    getActivity().registerReceiver(downloadReceiver,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }

                // A tracked download is checked first. A finished one is handed straight to the
                // receiver with a built completion intent carrying its id, so nothing downloads
                // twice; a failed one is removed and a vanished one forgotten, so the block below
                // enqueues afresh. Running or pending downloads keep their id, and nothing new is
                // queued.
                if (downloadId != 0 && downloadManager != null) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor c = downloadManager.query(query);
                    if (c.moveToFirst()) {
                        // check status
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            Intent complete = new Intent();
                            complete.setAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                            complete.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId);
                            downloadReceiver.onReceive(getActivity(), complete);
                        } else if (status == DownloadManager.STATUS_FAILED) {
                            downloadManager.remove(downloadId);
                            downloadId = 0;
                        }
                    } else {
                        downloadId = 0;
                    }
                    c.close();
                }
                // Enqueues only when no download is tracked; the new id is also saved under
                // updateDownId.
                if (downloadId == 0) {
                    downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadId = downloadManager.enqueue(request);
                    UserSession.putCommonString(appContext, "updateDownId", "" + downloadId);
                    Toast.makeText(appContext, getString(R.string.down_start_str), Toast.LENGTH_SHORT).show();
                }
            }
        });
        if (resp) {
            updateDialog.setNegativeButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadReceiver = null;
                    dialog.dismiss();
                }
            });
        }
        BaseDialog dialog = updateDialog.create();
        // Only optional prompts can be left with back or an outside tap.
        dialog.setCancelable(resp);

        dialog.setCanceledOnTouchOutside(resp);
        dialog.show();
    }

    /**
     * Builds the free-order message: the base text, the terms link, the word for "and", then the
     * tripartite agreement link, each link a span carrying an intent for the H5 start action with
     * its own h5_id.
     */
    private void setAgreementText(TextView textView) {
        String termOfService = getString(R.string.terms_of_service);
        String tripartite = getString(R.string.tripartite_agreement);

        SpannableString spanOfService = new SpannableString(termOfService);
        SpannableString spanTripartite = new SpannableString(tripartite);
        ActivityLinkSpan ofService = new ActivityLinkSpan(appContext, termOfService);
        ofService.setTextColor(getResources().getColor(R.color.color_font_light_blue));
        ofService.setBackgroundColor(getResources().getColor(R.color.white));
        Intent serviceIntent = new Intent("android.intent.action.MA_LI_START_H5");
        serviceIntent.putExtra("h5_id", ConstantKeys.H5Page.H5_TERMS);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ofService.setIntent(serviceIntent);

        ActivityLinkSpan tripartiteAgreement = new ActivityLinkSpan(appContext, tripartite);
        tripartiteAgreement.setTextColor(getResources().getColor(R.color.color_font_light_blue));
        tripartiteAgreement.setBackgroundColor(getResources().getColor(R.color.white));
        Intent agreementIntent = new Intent("android.intent.action.MA_LI_START_H5");
        agreementIntent.putExtra("h5_id", ConstantKeys.H5Page.H5_AGREEMENT);
        agreementIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tripartiteAgreement.setIntent(agreementIntent);

        spanOfService.setSpan(ofService, 0, termOfService.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spanTripartite.setSpan(tripartiteAgreement, 0, tripartite.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(R.string.continue_placing_order_with_argement);
        textView.append(spanOfService);
        textView.append(getString(R.string.string_and));
        textView.append(spanTripartite);
        // Without LinkMovementMethod the TextView would not pass taps to the link spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * If the page has loaded before, only its data is refreshed through the bridge; otherwise the
     * URL is loaded after a 500 ms delay posted on the web view.
     */
    public void loadPage(final String url) {
        noNetworkView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        if (pageLoaded) {
            refreshHomeData();
        } else {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            }, 500);

        }
    }

    public void showNoNetwork() {
        // The no-network image replaces the page only if nothing has loaded yet, so a loaded page
        // stays on screen when the network drops.
        if (!pageLoaded) {
            noNetworkView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            webView.removeAllViewsInLayout();
        }
    }

    public void reloadCities() {
        // An empty id requests the top-level list. While the picker is showing one entry's cities,
        // that entry's id is requested so the open list is refilled; an out-of-range selected
        // position closes the picker and falls back to the top-level list.
        String id = "";
        if (cityDialog != null && cityDialog.getBackView().getVisibility() == View.VISIBLE  ) {
            int checked = cityDialog.getSelectedPosition();
            if (checked < cityList.size() && checked >= 0) {
                id = cityList.get(cityDialog.getSelectedPosition()).getId() + "";
            } else {
                cityDialog.dismiss();
            }
        }
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }

        presenter.retrieveCities(id);
    }

    public void reloadGoods() {
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }

        // Requests the home data again; a GoodsBean reply refreshes an open goods popup in
        // updateData.
        presenter.retrieveHomeData();
    }

    // ************** util begin**************/

    /**
     * @return alpha = a * b + base，限制在 0 ~ 1 之间
     */
    private float clampAlpha(float a, float b, float base) {
        // Example: a = 0.01, b = 150, base 0 gives 1.5, clamped to 1; b = -20 gives -0.2, clamped
        // to 0.
        float alpha = a * b + base;
        if (alpha > 1) {
            alpha = 1;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        return alpha;
    }





}
