/*
 * Shows one order's details and rebuilds the screen from the order's status each time fresh data
 * arrives. The order is loaded through OrderPresenter on every resume and on every pull-down
 * refresh. Each result comes back to showData, where the pendingAccept and orderDeleted flags
 * decide whether a code-0 reply acknowledges an action or carries a detail bean to render. A
 * render clears the content column, inflates the layouts for that status and rebinds ButterKnife
 * so the bound fields point at the new views. Clicks open web pages, load lists, payment,
 * tracking, supplement screens, chat or the dialer, and finish reports resultChanged to the
 * caller.
 */
package com.ixririo.ownerclient.order.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.PhoneUtils;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.comm.widget.TopPopupWindow;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.model.OrderDetailData;

import rx.Subscription;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderView<CommData> {

    /**
     * Request code checked in onRequestPermissionsResult; on a grant with this code the stored
     * dialNumber is called.
     */
    private static final int DIAL_PERMISSION_GRANTED = 1;

    /**
     * Avatar in the driver info layouts, filled by bindDriver only when it is asked to load the
     * image.
     */
    @BindView(R.id.img_order_driver_avatar)
    ImageView imgOrderDriverAvatar;
    @BindView(R.id.ll_order_detail_content)
    LinearLayout mLayoutView;

    @Nullable
    @BindView(R.id.tv_order_service_explain)
    TextView tv_service_explain;
    @Nullable
    @BindView(R.id.tv_order_driver_car_company)
    TextView tvDriverCompany;
    @Nullable
    @BindView(R.id.iv_order_driver_certify)
    ImageView ivCertify;
    /**
     * Holds the last view inflated by addStatusLayout, which is the only place it is assigned.
     */
    private View driverInfoView;
    @Nullable
    @BindView(R.id.btn_order_verify)
    Button btn_order_verify;
    @BindView(R.id.ll_order_goods_type)
    LinearLayout llOrderGoodsType;

    /**
     * Pull-to-refresh container; its parent also hosts the loading overlay shown in onCreate and
     * dismissed in showData and showError.
     */
    PtrClassicFrameLayout ptrLayout;
    private OrderPresenter presenter;

    /**
     * Latest detail bean from a code-0 reply. It is null until the first load and is read by
     * bindDriver, showAmount, the driver phone click and the permission callback.
     */
    private OrderDetailData.DataBean orderDetail;
    /**
     * Taken from the "orderId" extra; it defaults to 0 when the extra is absent.
     */
    private long orderId;
    /**
     * When true, both the title back button and the back key open MaLiActivity at position 1
     * instead of only finishing.
     */
    private boolean fromOrderList;
    /**
     * Set just before a delete request so that the next code-0 reply is swallowed instead of being
     * parsed as a detail.
     */
    private boolean orderDeleted;
    /**
     * Set after an accept request so that the next code-0 reply triggers a reload instead of a
     * render.
     */
    private boolean pendingAccept;

    /**
     * Set after an accept reply or after starting payment or supplement; finish turns it into
     * RESULT_OK with "update_data" set to true.
     */
    private boolean resultChanged;
    /**
     * Last number handed to the dialer, kept so that the permission callback can place the call
     * once access is granted.
     */
    private String dialNumber;
    /**
     * Web page address from the detail, passed as "h5Url" when the manifest row is tapped.
     */
    private String elecPaperUrl;

    @BindView(R.id.tv_order_shipment_list)
    TextView tvShipment;
    @BindView(R.id.tv_order_insurance_bill)
    TextView tvBill;
    @BindView(R.id.tv_order_shipment_list_img)
    TextView tvShipmentList;
    @BindView(R.id.tv_order_insurance_bill_img)
    TextView tvInsuranceBill;
    @BindView(R.id.tv_order_e_manifest_img)
    TextView tvManifest;
    @BindView(R.id.tv_order_e_manifest)
    TextView tvManifestExpalin;
    @BindView(R.id.tv_order_unload_list_img)
    TextView tvUnloadList;
    @BindView(R.id.tv_order_unload_list)
    TextView tvUnload;
    @BindView(R.id.tv_order_goods)
    TextView tvOrderGoods;
    @BindView(R.id.ll_order_goods)
    LinearLayout llOrderGoods;
    @BindView(R.id.tv_order_goods_weight)
    TextView tvOrderGoodsWeight;
    @BindView(R.id.tv_order_goods_no)
    TextView tvOrderGoodsNo;
    @BindView(R.id.ll_order_goods_no)
    LinearLayout llOrderGoodsNo;
    @BindView(R.id.tv_order_goods_deliver)
    TextView tvOrderGoodsDeliver;

    @BindView(R.id.tv_order_driver_name)
    TextView tvOrderDriverName;

    @BindView(R.id.tv_order_driver_car_no)
    TextView tvOrderDriverCarNo;
    @BindView(R.id.ll_order_goods_deliver_date)
    LinearLayout llOrderGoodsDeliverDate;
    @BindView(R.id.tv_order_goods_deliver_ware)
    TextView tvOrderGoodsDeliverWare;
    @BindView(R.id.ll_order_goods_deliver_ware)
    LinearLayout llOrderGoodsDeliverWare;
    @BindView(R.id.tv_order_goods_deliver_responsibler)
    TextView tvOrderGoodsDeliverResponsibler;
    @BindView(R.id.ll_order_goods_deliver_responsibler)
    LinearLayout llOrderGoodsDeliverResponsibler;
    @BindView(R.id.tv_order_goods_receive_ware)
    TextView tvOrderGoodsReceiveWare;
    @BindView(R.id.ll_order_goods_receive_ware)
    LinearLayout llOrderGoodsReceiveWare;
    @BindView(R.id.tv_order_goods_receive_responsibler)
    TextView tvOrderGoodsReceiveResponsibler;
    @BindView(R.id.ll_order_goods_receive_responsibler)
    LinearLayout llOrderGoodsReceiveResponsibler;
    @BindView(R.id.tv_order_goods_transport_price)
    TextView tvOrderGoodsTransportPrice;
    @BindView(R.id.tv_order_detail_call_deliver_resp)
    TextView tvOrderDetailCallDeliverResp;
    @BindView(R.id.tv_order_depart_city)
    TextView tvOrderDepartCity;
    @BindView(R.id.tv_order_arrival_city)
    TextView tvOrderArrivalCity;
    @BindView(R.id.tv_order_start_time)
    TextView tvOrderStartTime;
    @BindView(R.id.tv_order_end_time)
    TextView tvOrderEndTime;
    @BindView(R.id.tv_order_detail_call_receive_resp)
    TextView tvOrderDetailCallReceiveResp;
    @BindView(R.id.tv_order_goods_comments)
    TextView tvOrderGoodsComments;

    @BindView(R.id.ll_order_goods_comments)
    LinearLayout llOrderGoodsComments;
    @BindView(R.id.ll_order_goods_weight)
    LinearLayout llOrderGoodsWeight;


    /**
     * Countdown started by the presenter for a pending order with small status 1; onPause
     * unsubscribes it so the ticks stop while the screen is hidden.
     */
    private Subscription countdownSubscription;
    private Subscription refreshSubscription;
    /**
     * Banner shown after a new order is created; showCreateSuccess builds it and dismissSuccessTip
     * or finish tears it down.
     */
    private TopPopupWindow successPopup;
    /**
     * Tooltip beside the certification icon; built by showVerifyTip and removed after 2 seconds or
     * on finish.
     */
    private PopupWindow tipPopup;
    /**
     * Read from the "create_new_order" extra. While it is true, every successful render shows the
     * success banner, until dismissSuccessTip resets it.
     */
    private boolean createNewOrder = false;
    @BindView(R.id.tv_order_goods_type)
    TextView tvOrderGoodsType;

    @BindView(R.id.relative_e_manifest)
    RelativeLayout relativeManifest;
    @BindView(R.id.relative_shipment_list)
    RelativeLayout relativeShipmentList;
    @BindView(R.id.relative_insurance_bill)
    RelativeLayout relativeInsuranceBill;
    @BindView(R.id.relative_unload_list)
    RelativeLayout relativeUnloadList;


    /**
     * Sets up the title bar, reads the extras and the presenter, clears the content and configures
     * pull-to-refresh. The first fetch happens in onResume, which follows onCreate.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_order_detail);

        TextView titleBack = (TextView) findViewById(R.id.tv_go_back);

        titleBack.setText(R.string.back_view_string);
        titleBack.setOnClickListener(this);
        int titleFontColor = getResources().getColor(R.color.color_font_1a1a1a);
        titleBack.setTextColor(titleFontColor);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.img_order_return);
        titleBack.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
        TextView centerTitle = (TextView) findViewById(R.id.tv_title_bar);
        centerTitle.setText(R.string.order_detail);
        centerTitle.setTextColor(titleFontColor);
        findViewById(R.id.rl_comm_title_bar).setBackgroundColor(Color.WHITE);

        // The extras decide which order is loaded, how back navigation behaves and whether the
        // creation banner appears.
        Intent toIntent = getIntent();
        if (toIntent != null) {
            orderId = toIntent.getLongExtra("orderId", 0);
            fromOrderList = toIntent.getBooleanExtra("to_order_list", false);
            createNewOrder = toIntent.getBooleanExtra("create_new_order", false);
        }
        Log.e("订单ID", "" + orderId);
        // The presenter gets this activity as its view, so its results arrive through showData and
        // showError.
        presenter = new OrderPresenter(this);
        presenter.start();

        mLayoutView = (LinearLayout) findViewById(R.id.ll_order_detail_content);
        // The column starts empty; only showData fills it, once it knows the status.
        mLayoutView.removeAllViews();
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_order_detail);
        // The loading overlay covers the refresh layout's parent until the first reply arrives.
        showCustomeLoadingUI((ViewGroup) ptrLayout.getParent());
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setEnabledNextPtrAtOnce(true);
        // A pull down refetches the same order. Load-more is disabled because checkCanDoLoadMore
        // always returns false.
        ptrLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                presenter.retrieveOrderDetail(orderId, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content can no longer scroll upward, meaning it
                // sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
            }
        });

    }

    /**
     * Reloads on every return to the foreground, for example after the payment or supplement
     * screens, so that status changes show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.retrieveOrderDetail(orderId, false);
    }

    /**
     * Both dates are formatted and set, but the two views stay visible only when both timestamps
     * are positive. For example, a start of 1500000000000 with an end of 0 hides both views.
     */
    private void showDates(final long timeStart, final long timeEnd) {
        final int visibility = (timeStart > 0) && (timeEnd > 0) ? View.VISIBLE : View.GONE;
        final String dateStart = FormValidator.timestampToDate(String.valueOf(timeStart), "yyyy-MM-dd");
        final String dateEnd = FormValidator.timestampToDate(String.valueOf(timeEnd), "yyyy-MM-dd");
        tvOrderStartTime.setText(dateStart);
        tvOrderEndTime.setText(dateEnd);
        tvOrderStartTime.setVisibility(visibility);
        tvOrderEndTime.setVisibility(visibility);
    }

    /**
     * Inflates one layout at the given index, with match-parent width, and rebinds ButterKnife. It
     * then disables the shipment, insurance and unload rows.
     */
    private void addStatusLayout(int viewLayoutId, int index) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The parent is passed only so that layout params resolve; attachToRoot is false because
        // addView attaches the view at the chosen index.
        driverInfoView = LayoutInflater.from(getApplicationContext()).inflate(viewLayoutId, mLayoutView, false);
        mLayoutView.addView(driverInfoView, index, params);
        mUnbinder = ButterKnife.bind(this);
        relativeShipmentList.setEnabled(false);
        relativeInsuranceBill.setEnabled(false);
        relativeUnloadList.setEnabled(false);
    }

    /**
     * Appends each layout to the content column in argument order, so callers must clear the
     * column first. After the second and third layouts it adds a 1 px white separator with a 12 dp
     * top margin. With the ids (status, bill, driver, goods), a separator follows the bill view
     * and another follows the driver view.
     */
    private void addLayouts(int... layoutIds) {
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        paramsView.setMargins(0, (int) getResources().getDimension(R.dimen.comm_margin_12dp), 0, 0);
        View view = null;
        for (int i = 0, len = layoutIds.length; i < len; i++) {
            view = LayoutInflater.from(getApplicationContext()).inflate(layoutIds[i], mLayoutView, false);
            mLayoutView.addView(view, params);
            // Indices 1 and 2 are the bill view and the driver info in every call made from
            // showData.
            if (i == 1 || i == 2) {
                view = new View(getApplicationContext());
                view.setBackgroundResource(R.color.white);
                mLayoutView.addView(view, paramsView);
            }
        }
        // The old binding is released before rebinding, because the previously bound views were
        // removed from the column.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        // Rebinding after inflation makes every @BindView field and @OnClick handler refer to the
        // newly added views.
        mUnbinder = ButterKnife.bind(this);
        // Sets the default state: manifest clickable and list rows disabled. showData overrides
        // this through setManifestEnabled and, for some statuses, setListEntriesEnabled.
        relativeManifest.setEnabled(true);
        relativeShipmentList.setEnabled(false);
        relativeInsuranceBill.setEnabled(false);
        relativeUnloadList.setEnabled(false);
    }

    /**
     * Stops the loading and refresh indicators; the error is only logged, and the current content
     * stays on screen.
     */
    @Override
    public void showError(String error) {
        Log.i(" ", "----showError--error: " + error);
        dismissCustomeLoadingUI((ViewGroup) ptrLayout.getParent());
        ptrLayout.refreshComplete();
    }

    /**
     * Single callback for every presenter reply. It first stops the indicators and then ignores a
     * null reply. A code of 0 is read, in this order, as an accept acknowledgment, a delete
     * acknowledgment or an order detail. Any other code shows its message as a toast.
     */
    @Override
    public void showData(CommData commData) {
        Log.i("Order", "------data: " + commData);
        ptrLayout.refreshComplete();
        dismissCustomeLoadingUI((ViewGroup) ptrLayout.getParent());
        if (commData == null) {
            return;
        }
        switch (commData.getCode()) {
            case 0:
                // Accept acknowledgment: the order changed, so the caller is flagged for a refresh
                // and the detail is fetched again to show the new status.
                if (pendingAccept) {
                    resultChanged = true;
                    pendingAccept = false;
                    presenter.retrieveOrderDetail(orderId, false);
                    return;
                }
                // Delete acknowledgment: nothing is rendered, because the delete dialog already
                // started MaLiActivity and finished this screen.
                if (orderDeleted) {
                    orderDeleted = false;
                    return;
                }
                // The detail is stored under the "detail_bean" key of the reply.
                orderDetail = (OrderDetailData.DataBean) commData.retrieveDataBean("detail_bean");
                int statusLayoutId; //订单状态布局Id
                //检测是否允许展示车队公司名称
                final boolean showCompanyName = orderDetail.isShowCompanyName();
                final int status = orderDetail.getStatus();
                // Each handled status clears the column, inflates its own set of layouts and then
                // fills them. A status not listed here, such as 4, falls to default; the code
                // after the switch still runs against whatever views are already present.
                switch (status) {
                    case 0: //待确认
                        // The small status picks the layout: 1 gives confirm_1, 2 gives confirm_2,
                        // and any other value gives confirm_3.
                        final int smallStatus = orderDetail.getSmallStatus();
                        if (smallStatus == 1) {
                            statusLayoutId = R.layout.layout_order_status_confirm_1;
                        } else if (smallStatus == 2) {
                            statusLayoutId = R.layout.layout_order_status_confirm_2;
                        } else {
                            statusLayoutId = R.layout.layout_order_status_confirm_3;
                        }
                        mLayoutView.removeAllViews();
                        // Only the pending status adds layout_order_change, and it uses the driver
                        // layout that hides driver details.
                        addLayouts(statusLayoutId, R.layout.layout_order_bill_view, R.layout.layout_order_driver_info_unshow, R.layout.layout_order_goods_info, R.layout.layout_order_change);
                        final String serviceInfo = orderDetail.getOrderStatusText();
                        tv_service_explain.setText(serviceInfo);
                        // The small-status-1 layout holds the radar animation and the countdown
                        // views, so they are looked up only in this case.
                        if (smallStatus == 1) {
                            final ImageView imgFindCar = (ImageView) findViewById(R.id.img_order_status_radar);
                            final AnimationDrawable animaton = (AnimationDrawable) imgFindCar.getDrawable();
                            animaton.start();
                            TextView tvFindCar = (TextView) findViewById(R.id.tv_order_status_countdown);
                            tvFindCar.setText(getString(R.string.find_car, orderDetail.getFindVehlNum()));
                            // The remaining time is cast to int before the presenter drives the
                            // countdown and callback text views.
                            countdownSubscription = presenter.startCountdown(presenter, orderId, (int) orderDetail.getRemainTime(),
                                    (TextView) findViewById(R.id.tv_order_service_callback), (TextView) findViewById(R.id.tv_order_status_countdown));
                        }
                        tvOrderGoodsTransportPrice.setVisibility(View.VISIBLE);
                        final double price = orderDetail.getUnitPrice();;
                        // A positive unit price is shown per ton with the fraction dropped by the
                        // int cast, so 125.8 shows as 125. A price of zero or less shows the
                        // undetermined text.
                        if (price > 0) {
                            final String priceInfo = getString(R.string.price_one_ton);
                            tvOrderGoodsTransportPrice.setText(String.format(priceInfo, (int) price));
                        } else {
                            tvOrderGoodsTransportPrice.setText(R.string.price_undetermined);
                        }
                        // Fills only the name and plate; no avatar is loaded before a driver is
                        // assigned.
                        bindDriver(false);
                        // When a supplement is offered, the tracking link is hidden and the
                        // supplement link is shown instead, and the reverse when it is not.
                        if (orderDetail.isShowSupplement()) {
                            findViewById(R.id.tv_order_option).setVisibility(View.GONE);
                            findViewById(R.id.ll_order_supplement_deliver_msg).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tv_order_option).setVisibility(View.VISIBLE);
                            findViewById(R.id.ll_order_supplement_deliver_msg).setVisibility(View.GONE);
                        }
                        setContactButtonsVisibility(View.GONE);

                        break;
                    case 1: //待接货
                        statusLayoutId = R.layout.layout_order_status_take;
                        mLayoutView.removeAllViews();
                        // The driver layout with the company line is used only when the detail
                        // allows the company name to be shown.
                        addLayouts(statusLayoutId, R.layout.layout_order_bill_view, (showCompanyName ? R.layout.layout_order_driver_info_with_com : R.layout.layout_order_driver_info),R.layout.layout_order_goods_info);
                        tv_service_explain.setText(orderDetail.getOrderStatusText());
                        bindDriver(true);
                        final String companyName = orderDetail.getCompanyName();
                        // The company text is set only when it is allowed and non-empty; otherwise
                        // the layout's own text stays.
                        if (showCompanyName && (!TextUtils.isEmpty(companyName))) {
                            tvDriverCompany.setText(getString(R.string.driver_belong_to_company, companyName));
                        }
                        // Status 1 shows the vehicle row and the total amount.
                        showAmount(true, 1);
                        setContactButtonsVisibility(View.VISIBLE);
                        break;
                    case 2: //已取消
                        statusLayoutId = R.layout.layout_order_status_cancel;
                        mLayoutView.removeAllViews();
                        addLayouts(statusLayoutId, R.layout.layout_order_bill_view, R.layout.layout_order_driver_info_unshow,R.layout.layout_order_goods_info);

                        tv_service_explain.setText(orderDetail.getOrderStatusText());
                        bindDriver(false);
                        // Hides the vehicle row; the price row instead shows the text for a
                        // stopped negotiation.
                        showAmount(false, 2);
                        tvOrderGoodsTransportPrice.setVisibility(View.VISIBLE);
                        tvOrderGoodsTransportPrice.setText(R.string.stop_negotiated_price);

                        setContactButtonsVisibility(View.GONE);
                        break;
                    case 3: //待付款
                        // The pay-button flag chooses between the layout with a pay action and the
                        // already-paid layout.
                        if (orderDetail.isShowPayButton()) {
                            statusLayoutId = R.layout.layout_order_status_pay;
                        } else {
                            statusLayoutId = R.layout.layout_order_status_paid;
                        }
                        mLayoutView.removeAllViews();
                        final int infoLayoutId = showCompanyName ? R.layout.layout_order_driver_info_with_com : R.layout.layout_order_driver_info;
                        addLayouts(statusLayoutId, R.layout.layout_order_bill_view, infoLayoutId,R.layout.layout_order_goods_info);
                        // With false, the shipment and insurance rows still become active and only
                        // the unload row stays disabled.
                        setListEntriesEnabled(false);
                        bindDriver(true);
                        final String company = orderDetail.getCompanyName();
                        if (showCompanyName && (!TextUtils.isEmpty(company))) {
                            tvDriverCompany.setText(getString(R.string.driver_belong_to_company, company));
                        }
                        showAmount(true, 3);
                        setContactButtonsVisibility(View.VISIBLE);
                        break;
                    case 5: //待验收
                        statusLayoutId = R.layout.layout_order_status_wait_check;
                        mLayoutView.removeAllViews();
                        addLayouts(statusLayoutId, R.layout.layout_order_bill_view, (showCompanyName ? R.layout.layout_order_driver_info_with_com : R.layout.layout_order_driver_info),R.layout.layout_order_goods_info);
                        tv_service_explain.setText(orderDetail.getOrderStatusText());
                        // The acceptance flag controls both the verify button and whether the
                        // unload list can be opened.
                        boolean showVerify = orderDetail.isShowAcceptanceButton();
                        btn_order_verify.setVisibility(showVerify ? View.VISIBLE : View.GONE);
                        setListEntriesEnabled(showVerify);
                        bindDriver(true);
                        final String comName =orderDetail.getCompanyName();
                        if ((showCompanyName) && (!TextUtils.isEmpty(comName))) {
                            tvDriverCompany.setText(getString(R.string.driver_belong_to_company, comName));
                        }
                        showAmount(true, 5);
                        setContactButtonsVisibility(View.VISIBLE);
                        break;
                    case 6: //已完成
                        statusLayoutId = R.layout.layout_order_status_complete;
                        mLayoutView.removeAllViews();
                        addLayouts(statusLayoutId, R.layout.layout_order_bill_view, R.layout.layout_order_driver_info_unshow,R.layout.layout_order_goods_info);

                        tv_service_explain.setText(orderDetail.getOrderStatusText());
                        bindDriver(false);
                        // A completed order has all three list rows active.
                        setListEntriesEnabled(true);
                        showAmount(true, 6);
                        setContactButtonsVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Applied after every status branch, and also for the default case, so the detail
                // decides whether the manifest row responds.
                final boolean click = orderDetail.isClickElecPaper();
                setManifestEnabled(click);

                elecPaperUrl = orderDetail.getElecPaperH5Url();
                // Shown after each render while createNewOrder is still true; the banner's dismiss
                // callback clears it.
                if (createNewOrder) {
                    showCreateSuccess();
                }
                // Layouts without the tracking link fall back to the delete link; whichever is
                // found gets underlined.
                TextView optionText = (TextView) findViewById(R.id.tv_order_option);
                TextView messageSupplementText = (TextView) findViewById(R.id.tv_order_supplement_deliver_msg);
                if (messageSupplementText != null) {
                    messageSupplementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    messageSupplementText.getPaint().setAntiAlias(true);
                }
                if (optionText == null) {
                    optionText = (TextView) findViewById(R.id.tv_order_delete);
                }
                optionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                optionText.getPaint().setAntiAlias(true);

                //目的地与发货日期
                tvOrderDepartCity.setText(textOrEmpty(orderDetail.getStartName()));
                // Empty city names fall back to the placeholder text instead of leaving the field
                // blank.
                tvOrderArrivalCity.setText(textOrEmpty(orderDetail.getArriveName()));
                showDates(orderDetail.getStartDate(), orderDetail.getArriveDate());

                // The order id is never an empty string, even when it is 0, so this row is always
                // shown.
                setTextOrHide(String.valueOf(orderDetail.getOrderId()), tvOrderGoodsNo, llOrderGoodsNo);
                // Cargo category names are joined with "、" into one line; an empty result hides
                // the row.
                setTextOrHide(CollectionUtil.joinList(orderDetail.getCargoCtgryName(), "、"), tvOrderGoods, llOrderGoods);
                // A start date of 0 or less passes null, which hides the delivery-date row.
                setTextOrHide(orderDetail.getStartDate() > 0 ? FormValidator.timestampToDate(String.valueOf(orderDetail.getStartDate()), "yyyy 年 MM 月 dd 日  HH:mm") : null, tvOrderGoodsDeliver, llOrderGoodsDeliverDate);
                // A weight of 0 or less hides the row; otherwise the number, with trailing zeros
                // trimmed, is followed by the ton unit text.
                setTextOrHide(orderDetail.getWeight() > 0 ? FormValidator.trimTrailingZeros(String.valueOf(orderDetail.getWeight())) + getString(R.string.goods_weight_ton) : null, tvOrderGoodsWeight, llOrderGoodsWeight);

                String format = getString(R.string.order_detail_goods_address);
                // The warehouse line is built only when a warehouse name exists, from the name and
                // the address (or the placeholder). A missing name passes null and hides the row.
                setTextOrHide(!TextUtils.isEmpty(orderDetail.getStartStrgName()) ? String.format(format, orderDetail.getStartStrgName(), textOrEmpty(orderDetail.getStartAddress())) : null, tvOrderGoodsDeliverWare, llOrderGoodsDeliverWare);
                setTextOrHide(orderDetail.getStartContact(), tvOrderGoodsDeliverResponsibler, llOrderGoodsDeliverResponsibler);
                // The mobile number is stored as the view's tag and read back by the call click.
                // Without a number, the call button is hidden if it was visible.
                if (!TextUtils.isEmpty(orderDetail.getStartConMobile())) {
                    tvOrderGoodsDeliverResponsibler.setTag(orderDetail.getStartConMobile());
                } else {
                    final View contactButton = findViewById(R.id.tv_order_detail_call_deliver_resp);
                    if (contactButton != null && contactButton.getVisibility() == View.VISIBLE) {
                        contactButton.setVisibility(View.GONE);
                    }
                }

                // The arrival side follows the same rules as the delivery warehouse, contact and
                // call button above.
                setTextOrHide(!TextUtils.isEmpty(orderDetail.getArriveStrgName()) ? String.format(format, orderDetail.getArriveStrgName(), textOrEmpty(orderDetail.getArriveAddress())) : null, tvOrderGoodsReceiveWare, llOrderGoodsReceiveWare);
                setTextOrHide(orderDetail.getArriveContact(), tvOrderGoodsReceiveResponsibler, llOrderGoodsReceiveResponsibler);
                if (!TextUtils.isEmpty(orderDetail.getArriveConMobile())) {
                    tvOrderGoodsReceiveResponsibler.setTag(orderDetail.getArriveConMobile());
                } else {
                    final View contactButton = findViewById(R.id.tv_order_detail_call_receive_resp);
                    if (contactButton != null && contactButton.getVisibility() == View.VISIBLE) {
                        contactButton.setVisibility(View.GONE);
                    }
                }
                // The owner's remark row is hidden when the remark is empty.
                setTextOrHide(orderDetail.getOwnerMsg(), tvOrderGoodsComments, llOrderGoodsComments);
                break;
            default:
                showTextToast(commData.getMsg());
                break;
        }
    }

    /**
     * Builds the vehicle text from the length in meters plus the type name when the length is
     * positive. It then fills the price row: statuses 5 and 6 get the owner amount with the
     * should-pay wording, using a discount variant when the discount is above 0, and other
     * statuses get the total amount. When visible is false, only the vehicle row is hidden.
     */
    private void showAmount(boolean visible, int currentStatus) {
        if (visible) {
            StringBuffer vehicleInfo = new StringBuffer();
            if (orderDetail.getVehicleLen() > 0) {
                vehicleInfo.append(FormValidator.trimTrailingZeros(String.valueOf(orderDetail.getVehicleLen()))).append("米")
                        .append(TextUtils.isEmpty(orderDetail.getVehicleTypeName()) ? "" : orderDetail.getVehicleTypeName());
            }
            // Made visible first; setTextOrHide then hides it again when the vehicle text is
            // empty, which happens whenever the length is 0 or less.
            llOrderGoodsType.setVisibility(View.VISIBLE);
            setTextOrHide(vehicleInfo.toString(), tvOrderGoodsType, llOrderGoodsType);

            final double totalAmount = orderDetail.getTotalAmount();
            final double ownerAmount = orderDetail.getOwnerAmount();
            final double discountAmount = orderDetail.getDiscountAmount();
            // statuses 5 and 6 show the owner's amount, the others the total amount
            String amountStr = FormValidator.formatCurrency(currentStatus == 5 || currentStatus == 6 ? ownerAmount : totalAmount);
            amountStr = FormValidator.trimTrailingZeros(amountStr);
            String pendingPayment;
            if (currentStatus == 5 || currentStatus == 6) {
                if (discountAmount > 0) {
                    // The discount is turned into text by string concatenation of the double and
                    // then trimmed of trailing zeros.
                    pendingPayment = getString(R.string.order_should_pay_amount, amountStr, FormValidator.trimTrailingZeros(discountAmount + ""));
                } else {
                    pendingPayment = getString(R.string.order_should_pay_amount_no_dis, amountStr);
                }
            } else {
                pendingPayment = getString(R.string.order_real_amount, amountStr);
            }
            tvOrderGoodsTransportPrice.setVisibility(View.VISIBLE);
            tvOrderGoodsTransportPrice.setText(pendingPayment);
        } else {
            llOrderGoodsType.setVisibility(View.GONE);
        }
    }

    /**
     * Sets both manifest labels to the selected look and makes the row clickable, or reverses
     * both.
     */
    private void setManifestEnabled(boolean enabled) {
        tvManifest.setSelected(enabled);
        tvManifestExpalin.setSelected(enabled);
        relativeManifest.setEnabled(enabled);
    }

    /**
     * The shipment and insurance rows are always selected and enabled; the flag affects only the
     * unload row. For example, false leaves shipment and insurance active and unload inactive.
     */
    private void setListEntriesEnabled(boolean enabled) {
        tvShipmentList.setSelected(true);
        tvInsuranceBill.setSelected(true);
        tvShipment.setSelected(true);
        tvBill.setSelected(true);
        relativeShipmentList.setEnabled(true);
        relativeInsuranceBill.setEnabled(true);
        relativeInsuranceBill.setEnabled(true);
        if (enabled) {
            tvUnloadList.setSelected(enabled);
            tvUnload.setSelected(enabled);
            relativeUnloadList.setEnabled(enabled);

        } else {
            tvUnloadList.setSelected(enabled);
            tvUnload.setSelected(enabled);
            relativeUnloadList.setEnabled(enabled);
        }

    }

    /**
     * Name and plate are always set. The avatar is loaded only when done is true, with a
     * placeholder chosen by the status's parity: an even status such as 6 gets head_n, and an odd
     * status such as 1, 3 or 5 gets head_s.
     */
    private void bindDriver(boolean done) {
        tvOrderDriverName.setText(orderDetail.getDriverName());
        tvOrderDriverCarNo.setText(orderDetail.getPlateNo());
        if (done) {
            presenter.displayCircleImage(getApplicationContext(), orderDetail.getDriverHeadImg(),
                    orderDetail.getStatus() % 2 == 0
                            ? R.drawable.img_order_head_n : R.drawable.img_order_head_s, imgOrderDriverAvatar);
        }
    }

    @OnClick({R.id.tv_order_pay_option, R.id.tv_order_supplement_deliver_msg, R.id.relative_e_manifest, R.id.tv_contact_customer_service,
            R.id.iv_order_service, R.id.tv_order_option, R.id.relative_insurance_bill, R.id.tv_order_detail_call_deliver_resp,
            R.id.relative_shipment_list, R.id.relative_unload_list, R.id.tv_order_detail_call_receive_resp, R.id.btn_order_verify, R.id.tv_order_delete})
    @Optional
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_order_verify:
                showAcceptDialog();
                break;
            case R.id.iv_order_service:
            case R.id.tv_contact_customer_service:
                // Opens chat when the user is logged in; no extra argument is passed.
                FormValidator.openChatIfLoggedIn(this, null);
                break;
            case R.id.relative_e_manifest:  //货单信息
                // Starts a web page through an implicit action, passing the order id as a string,
                // the page address from the detail and the manifest page id.
                Intent intent = new Intent("android.intent.action.MA_LI_START_H5");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderId", orderId + "");
                intent.putExtra("h5Url", elecPaperUrl);
                intent.putExtra("h5_id", ConstantKeys.H5Page.H5_MANIFEST);
                startActivity(intent);
                break;
            case R.id.relative_insurance_bill://保险信息
                // The insurance page gets the same action and order id, but no page address.
                Intent insuranceIntent = new Intent("android.intent.action.MA_LI_START_H5");
                insuranceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                insuranceIntent.putExtra("orderId", orderId + "");
                insuranceIntent.putExtra("h5_id", ConstantKeys.H5Page.H5_INSURANCE);
                startActivity(insuranceIntent);
                break;
            case R.id.relative_shipment_list:
                // Both list rows open LoadListActivity; "listTpye" is "1" for the shipment list
                // and "2" for the unload list.
                Bundle bundle = new Bundle();
                bundle.putLong("orderId", orderId);
                bundle.putString("listTpye", "1");
                FormValidator.startActivityWithFlagsAndBundle(this, LoadListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, bundle);
                break;
            case R.id.relative_unload_list:
                Bundle bundleUnload = new Bundle();
                bundleUnload.putLong("orderId", orderId);
                bundleUnload.putString("listTpye", "2");
                FormValidator.startActivityWithFlagsAndBundle(this, LoadListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP, bundleUnload);
                break;
            case R.id.tv_order_delete:
                // On confirm, the delete flag is set before the request so its acknowledgment is
                // swallowed. The screen then goes straight to MaLiActivity at position 1 and
                // finishes, without waiting for the reply.
                ViewUtils.showConfirmDialog(this, "", getString(R.string.order_delete_dialog_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orderDeleted = true;
                        presenter.deleteOrder(orderId);
                        dialog.dismiss();
                        Intent DeleteOrder = new Intent(OrderDetailActivity.this, MaLiActivity.class);
                        DeleteOrder.putExtra("position", 1);
                        startActivity(DeleteOrder);
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_order_detail_call_deliver_resp:
                // The number comes from the tag set in showData and is kept in dialNumber so the
                // permission callback can call it.
                PhoneUtils.callPhone(OrderDetailActivity.this, dialNumber = (String) tvOrderGoodsDeliverResponsibler.getTag());
                break;
            case R.id.tv_order_detail_call_receive_resp:
                PhoneUtils.callPhone(OrderDetailActivity.this, dialNumber = (String) tvOrderGoodsReceiveResponsibler.getTag());
                break;
            case R.id.tv_order_option: //订单跟踪
                // The tracking screen receives the order id as a string together with the track
                // page id.
                Intent restart = new Intent(getApplicationContext(), OrderTracksActivity.class);
                restart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                restart.putExtra("orderId", orderId + "");
                restart.putExtra("h5_id", ConstantKeys.H5Page.H5_ORDER_TRACK);
                startActivity(restart);
                break;
            case R.id.tv_order_pay_option:
                Intent orderPay = new Intent(getApplicationContext(), OrderPayActivity.class);
                orderPay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                orderPay.putExtra("orderId", orderId);
                startActivity(orderPay);
                // Flags the caller for a refresh once this screen finishes, since payment may
                // change the order.
                resultChanged = true;
                break;
            case R.id.tv_order_supplement_deliver_msg:
                Intent toSupplement = new Intent(this, OrderMsgSupplementActivity.class);
                toSupplement.putExtra("orderId", orderId);
                startActivity(toSupplement);
                // The supplement screen may change the order, so the caller is flagged for a
                // refresh.
                resultChanged = true;
                break;

            default:
                break;
        }
    }

    /**
     * Builds the accept dialog. The negative button has an empty label and only closes the dialog.
     * The positive button sends the accept request and sets pendingAccept so that showData treats
     * the next code-0 reply as an acknowledgment.
     */
    private void showAcceptDialog() {
        BaseDialog.BaseDialogBuilder builder = ViewUtils.createBaseDialog(this,
                R.drawable.img_order_icon, R.layout.layout_custom_base_dialog, getString(R.string.dialog_accept));

        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.str_pop_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                presenter.acceptOrder(orderId);
                pendingAccept = true;
            }
        });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == DIAL_PERMISSION_GRANTED) {
            // The number that was tapped is called only when the permission was granted and a
            // detail has already been loaded.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (orderDetail != null)) {
                FormValidator.callPhone(this, dialNumber);
            }
        } else {
            // Request codes other than the dial code are left to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * When opened from the order list, the back key opens MaLiActivity at position 1 and finishes.
     * The base handling still runs afterward in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && fromOrderList) {
            Intent intent = new Intent(this, MaLiActivity.class);
            intent.putExtra("position", 1);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the title back button, which was registered in onCreate, and the driver phone and
     * certify icons, which are attached by ButterKnife and may be missing from the current layout.
     */
    @Optional
    @OnClick({R.id.iv_order_driver_phone, R.id.iv_order_driver_certify})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                // Without the order-list flag, back only closes this screen; with it, the order
                // list at position 1 is opened first.
                if (!fromOrderList) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MaLiActivity.class);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.iv_order_driver_phone:
                // Needs a loaded detail; the driver's number is kept in dialNumber for the
                // permission callback.
                PhoneUtils.callPhone(this, dialNumber = orderDetail.getDriverMobile());
                break;
            case R.id.iv_order_driver_certify:
                showVerifyTip(ivCertify);
                break;

            default:
                break;

        }
    }

    /**
     * Posted 2 seconds after the tip appears. It dismisses the tip and drops the reference so that
     * the next tap builds a new one.
     */
    private Runnable dismissVerifyTip = new Runnable() {
        @Override
        public void run() {
            if (tipPopup != null && tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            tipPopup = null;
        }
    };

    /**
     * Does nothing while a tip is showing and drops a reference to a tip that was already closed.
     * It then cancels any pending auto-dismiss, builds a popup sized to its measured content and
     * places it beside the anchor.
     */
    private void showVerifyTip(View layoutView) {
        if ((tipPopup != null) && (tipPopup.isShowing())) return;
        if ((tipPopup != null) && (!tipPopup.isShowing())) {
            tipPopup = null;
        }
        ivCertify.removeCallbacks(dismissVerifyTip);
        final View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_order_detail_show_verify, null);
        // Measuring with UNSPECIFIED gives the content's natural size, which then sets the popup's
        // exact width and height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int verifiedWidth = contentView.getMeasuredWidth();
        final int verifiedHeight = contentView.getMeasuredHeight();
        tipPopup = new PopupWindow(contentView, verifiedWidth, verifiedHeight);
        tipPopup.setFocusable(true);
        // Giving the popup a background lets the outside-touchable setting close it on a tap
        // outside.
        tipPopup.setBackgroundDrawable(new ColorDrawable());
        tipPopup.setOutsideTouchable(true);

        final int[] position = new int[2];
        layoutView.getLocationOnScreen(position);

        // The popup sits to the right of the anchor and is centered on it vertically. For an
        // anchor at y=400 with height 40 and a popup 60 tall, y = 400 + 20 − 30 = 390.
        tipPopup.showAtLocation(layoutView, Gravity.NO_GRAVITY,
                position[0] + layoutView.getWidth(),
                position[1] + (layoutView.getHeight() / 2) - (verifiedHeight / 2));
        ivCertify.postDelayed(dismissVerifyTip, 2000);
    }

    /**
     * Also clears createNewOrder, so later reloads in onResume or refresh do not show the banner
     * again.
     */
    private Runnable dismissSuccessTip = new Runnable() {
        @Override
        public void run() {
            if (successPopup != null && successPopup.isShowing()) {
                successPopup.dismiss();
            }
            createNewOrder = false;
            successPopup = null;
        }
    };

    /**
     * Shows the creation banner once and schedules its dismissal 500 ms later through a view that
     * is always present in the title bar.
     */
    private void showCreateSuccess() {
        if ((successPopup != null) && (successPopup.isShowing())) {
            return;
        }
        if ((successPopup != null) && (!successPopup.isShowing())) {
            successPopup = null;
        }
        successPopup = new TopPopupWindow(this, ViewUtils.inflateView(this, R.layout.layout_order_create_success), 73, 40);
        successPopup.show(this);
        findViewById(R.id.tv_title_bar).postDelayed(dismissSuccessTip, 500);
    }


    /**
     * Stops the countdown and refresh subscriptions while hidden; onResume then fetches the detail
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
    }

    /**
     * Every exit path, including the title back button, the back key and the delete flow, runs
     * through here. The pending refresh flag becomes a result for the caller, and both popups are
     * closed before the activity goes away.
     */
    @Override
    public void finish() {
        if (resultChanged) {
            Intent result = new Intent();
            result.putExtra("update_data", true);
            setResult(Activity.RESULT_OK, result);
            resultChanged = false;
        }
        if (tipPopup != null) {
            if (tipPopup.isShowing()) {
                tipPopup.dismiss();
            }
            tipPopup = null;
        }
        if (successPopup != null) {
            if (successPopup.isShowing()) {
                successPopup.dismiss();
            }
            successPopup = null;
        }
        super.finish();
    }

    /**
     * The call buttons exist only in some status layouts, so each lookup is null-checked.
     */
    private void setContactButtonsVisibility(int visibility) {
        final View contactDeliverBtn = findViewById(R.id.tv_order_detail_call_deliver_resp);
        final View contactReceiveBtn = findViewById(R.id.tv_order_detail_call_receive_resp);
        if (contactDeliverBtn != null) {
            contactDeliverBtn.setVisibility(visibility);
        }
        if (contactReceiveBtn != null) {
            contactReceiveBtn.setVisibility(visibility);
        }
    }

    /**
     * Null or empty text becomes the placeholder string, so a field never shows blank.
     */
    private String textOrEmpty(String text) {
        return TextUtils.isEmpty(text) ? getString(R.string.orders_content_empty) : text;
    }

    /**
     * The text view always gets a value, using the placeholder when the contents are empty. The
     * row is hidden when the contents are null or empty; for example, a missing contact gives a
     * GONE row.
     */
    private void setTextOrHide(String contents, TextView textView, ViewGroup container) {
        textView.setText(textOrEmpty(contents));
        container.setVisibility(TextUtils.isEmpty(contents) ? View.GONE : View.VISIBLE);
    }
}
