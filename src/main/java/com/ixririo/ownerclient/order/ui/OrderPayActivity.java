/*
 * Shows an order's payment screen: it asks OrderPresenter for the pay methods, coupon and owner
 * amount, lists the methods, recomputes the payable amount and fee whenever the method or coupon
 * changes, and starts an Alipay, WeChat or bank-transfer payment. OrderPresenter answers through
 * showData, which fills the shared amount and coupon fields and preselects the first method, and
 * showPayMethodDetail derives payableAmount from those fields. Payments go through PayPresenter,
 * whose replies come back to payCallback.inform: a server order starts the SDK call, and the SDK
 * result is reported back and, on success, ends the screen with update_data. WeChat results arrive
 * as a broadcast to WxPayReceiver, which reports them with the static sOrderPayId saved when the
 * WeChat order was created. The coupon and bank-transfer screens answer through onActivityResult
 * and update the coupon fields.
 */
package com.ixririo.ownerclient.order.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.util.ViewUtils;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.order.contract.OrderPresenter;
import com.ixririo.ownerclient.order.contract.OrderView;
import com.ixririo.ownerclient.order.model.PayMethodData;
import com.ixririo.ownerclient.pay.adapter.PayMethodAdapter;
import com.ixririo.ownerclient.pay.callback.PayView;
import com.ixririo.ownerclient.pay.model.AliPayData;
import com.ixririo.ownerclient.pay.model.AliPayResultData;
import com.ixririo.ownerclient.pay.model.PayData;
import com.ixririo.ownerclient.pay.model.PayReqParameters;
import com.ixririo.ownerclient.pay.model.WXPayResultData;
import com.ixririo.ownerclient.pay.model.WechatPayData;
import com.ixririo.ownerclient.pay.presenter.PayPresenter;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the OrderView for OrderPresenter (showData, hideProgress) and as the click listener
 * for the back, amount, voucher and pay views. Payment callbacks go to the separate payCallback
 * field instead.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, OrderView {

    /**
     * Detailed breakdown of order amount, coupon, fee and payable amount. setPayPanelVisible shows
     * it in place of the one-line mSimplePayAmount when a fee or coupon applies.
     */
    @BindView(R.id.ll_complex_order_pay_detail)
    LinearLayout llComplexOrderPayment;
    @BindView(R.id.tv_complex_price_wait_for_pay)
    TextView mComplexPayAmount;
    @BindView(R.id.tv_goto_pay_order)
    TextView mGoPay;
    @BindView(R.id.tv_simple_price_wait_for_pay)
    TextView mSimplePayAmount;
    /**
     * Coupon row: shows the coupon count or amount and opens the coupon page when clicked. Once
     * its text contains the binding label it is made unclickable, and bank transfer then skips the
     * binding dialog.
     */
    @BindView(R.id.tv_order_pay_voucher_count)
    TextView mVoucherCount;

    @BindView(R.id.tv_complex_order_pay_used_voucher)
    TextView mUsedvoucher;

    @BindView(R.id.tv_complex_order_pay_amount)
    TextView mOrderAmount;

    @BindView(R.id.tv_complex_order_pay_poundage)
    TextView mPoundageAmount;

    @BindView(R.id.sv_order_pay_content)
    ScrollView sv_order_pay_content;

    private OrderPresenter orderPresenter;

    /**
     * Read from the launching intent's orderId extra, 0 if absent; sent with the pay-method
     * request, the coupon page, the bank screen and every payment request.
     */
    private long orderId;

    private PayPresenter payPresenter;
    private WxPayReceiver wxPayReceiver;
    /**
     * Currently chosen pay method; showData sets it to the first returned method and list taps
     * change it. It stays null until methods arrive, which the pay button checks.
     */
    private PayMethodData.PayWayses selectedPayWays;
    /**
     * Set from an AliPayData order reply and added to the Alipay SDK result map before that result
     * is reported.
     */
    private String outTradeNo;
    /**
     * Coupon page address taken from the pay-method response and handed to the coupon screen.
     */
    private String h5Url;
    /**
     * Coupon in use; 0 means none. It is sent in the payment params and to the bank screen, and a
     * nonzero value triggers the binding check before bank transfer.
     */
    private long couponId;
    private double couponMoney;

    /**
     * Order amount before coupon and fee, from the pay-method response; with couponMoney and the
     * method's rate it yields payableAmount.
     */
    private double ownerAmount;
    private double payableAmount;

    private RecyclerView payMethodList;
    private PayMethodAdapter payMethodAdapter;

    //存放微信支付返回orderPayId
    private static String sOrderPayId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView; the no-limits flag lets the
        // layout extend past the window bounds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.activity_order_pay);
        // ButterKnife fills the @BindView fields here, so none of them may be touched earlier; the
        // unbinder is kept in the inherited mUnbinder.
        mUnbinder = ButterKnife.bind(this);
        TextView tvBack = (TextView) findViewById(R.id.tv_go_back);
        tvBack.setText(R.string.back_view_string);
        tvBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.pay_order);
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getLongExtra("orderId", 0);
        }
        mComplexPayAmount.setOnClickListener(this);
        mSimplePayAmount.setOnClickListener(this);
        mVoucherCount.setOnClickListener(this);
        findViewById(R.id.tv_goto_pay_order).setOnClickListener(this);
        orderPresenter = new OrderPresenter(this);
        // The pay presenter has to exist before WxPayReceiver is built below, because the receiver
        // keeps a reference to it.
        initPayPresenter();

        // The reply reaches showData, which fills the amounts, the coupon row and the method list
        // set up below.
        orderPresenter.retrievePayMethod(orderId, UserSession.getUserPrefString(getApplicationContext(),
                "userId"));

        payMethodList = (RecyclerView) findViewById(R.id.rv_order_pay_method);
        ViewUtils.setupLayoutManager(getApplicationContext(), payMethodList, 1);
        payMethodAdapter = new PayMethodAdapter(R.layout.layout_pay_method, new ArrayList<PayMethodAdapter.PayMethodItem>());
        payMethodList.setAdapter(payMethodAdapter);
        payMethodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A tap updates the selection and the adapter's highlight, then recomputes the
                // payable amount and fee for the new method's rate.
                PayMethodAdapter.PayMethodItem item = (PayMethodAdapter.PayMethodItem) baseQuickAdapter.getItem(i);
                selectedPayWays = item.payWay;
                ((PayMethodAdapter) baseQuickAdapter).selectItem(i);
                Log.i("OrderPayActivity", "--------method: " + selectedPayWays);
                showPayMethodDetail(selectedPayWays);
            }
        });

        if (wxPayReceiver == null) {
            wxPayReceiver = new WxPayReceiver(payPresenter);
        }
        // Listens for the WeChat result broadcast until onDestroy unregisters it.
        registerReceiver(wxPayReceiver, new IntentFilter("com.ixririo.ownerclient.ACTION_WECHAT_PAY_RESULT"));
        // Covers the content with a loading view until hideProgress removes it.
        showCustomeLoadingUI((ViewGroup) sv_order_pay_content.getParent());
    }

    /**
     * Computes payable = (ownerAmount − couponMoney) / (1 − rate), so that payable minus its fee
     * equals ownerAmount minus the coupon. Example: owner 100, coupon 10, rate 0.1 gives 90 / 0.9
     * = 100 payable and a fee of 100 × 0.1 = 10. A coupon larger than the amount gives a negative
     * result, which is clamped to 0.
     */
    private void showPayMethodDetail(PayMethodData.PayWayses payMethod) {
        double rate = payMethod.getRate();
        payableAmount = (ownerAmount - couponMoney) / (1 - rate);
        if (payableAmount < 0) {
            payableAmount = 0;
        }
        mOrderAmount.setText(getString(R.string.order_real_amount, formatMoney(ownerAmount)));
        // Fee label by method code: 1 uses the Alipay text, 2 the bank text, and any other code
        // keeps the WeChat default.
        int code = payMethod.getCode();
        int res = R.string.poundage_of_wechat;
        String money = null;
        switch (code) {
            case 1:
                res = R.string.poundage_of_alipay;
                break;
            case 2:
                res = R.string.bank_of_poundage;
                break;
        }
        // The fee line appears only for a positive rate, and the amount it shows is payableAmount
        // × rate.
        if (rate > 0) {
            mPoundageAmount.setVisibility(View.VISIBLE);
            money = rate == 0 ? "0" : formatMoney(payableAmount * rate);
            mPoundageAmount.setText(getString(res, money));
        } else {
            mPoundageAmount.setVisibility(View.GONE);
        }
        if (couponMoney == 0) {
            mUsedvoucher.setVisibility(View.GONE);
        } else {
            mUsedvoucher.setVisibility(View.VISIBLE);
            mUsedvoucher.setText(getString(R.string.coupon_amount, formatMoney(couponMoney)));
        }
        mComplexPayAmount.setText(getString(R.string.order_payable_amount, formatMoney(payableAmount)));
        mSimplePayAmount.setText(getString(R.string.order_payable));
        mSimplePayAmount.append(ViewUtils.createColorText(getString(R.string.price_count, formatMoney(payableAmount)),
                getResources().getColor(R.color.color_font_ff9500)));
        mSimplePayAmount.setTextColor(getResources().getColor(R.color.color_home_label));
        mSimplePayAmount.setCompoundDrawables(null, null, null, null);
        // The detailed panel replaces the single payable line whenever a fee or a coupon applies.
        setPayPanelVisible(rate > 0 || couponMoney > 0);
    }

    /**
     * Exactly one of the detailed panel and the single-line payable text is visible at a time.
     */
    private void setPayPanelVisible(boolean visible) {
        llComplexOrderPayment.setVisibility(visible ? View.VISIBLE : View.GONE);
        mSimplePayAmount.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_order_pay_voucher_count:
                // Opens the coupon H5 page through an implicit action with request code 1, so its
                // answer comes back to onCouponResult as type 1.
                Intent couponIntent = new Intent("android.intent.action.MA_LI_START_H5");
                couponIntent.putExtra("orderId", String.valueOf(orderId));
                couponIntent.putExtra("h5Url", h5Url);
                couponIntent.putExtra("couponId", couponId);
                couponIntent.putExtra("h5_id", ConstantKeys.H5Page.H5_COUPON_USABLE);
                startActivityForResult(couponIntent, 1);
                break;
            case R.id.tv_goto_pay_order:
                if (selectedPayWays == null) {
                    showTextToast(getString(R.string.please_select_pay_method));
                    return;
                }
                // Code 1 requests an Alipay order and 3 a WeChat order (only if WeChat is
                // installed); 2 opens the bank transfer screen, and any other code does nothing.
                // Server replies reach payCallback.inform.
                int code = selectedPayWays.getCode();

                if (1 == code) {
                    payPresenter.requestAliPay(buildPayParams());
                } else if (3 == code) {
                    if (!FormValidator.isWeChatInstalled(getApplicationContext())) {
                        ViewUtils.showOptionDialog(this, "", getString(R.string.not_install_weixin_pay),
                                new int[]{R.string.dialog_ok, R.string.string_null});
                        return;
                    }
                    payPresenter.requestWechatPay(buildPayParams());
                } else if (2 == code) {
                    // A selected coupon that is not yet shown as bound must first be confirmed in
                    // the binding dialog, which then opens the same bank screen.
                    if (couponId != 0
                            && !mVoucherCount.getText().toString().contains(getString(R.string.order_pay_voucher_binding))) {
                        showVoucherBindingDialog(R.drawable.img_order_voucher);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), OrderPayBankActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("orderId", orderId);
                        bundle.putLong("couponId", couponId);
                        intent.putExtra("bundle", bundle);
                        // Request code 2 routes the answer to onCouponResult as type 2, where the
                        // coupon amount is read as a double.
                        startActivityForResult(intent, 2);
                    }
                }
                break;
        }
    }

    @Override
    public void showData(Object obj) {
        Log.i("OrderPayActivity", "----updateData----obj: " + obj);
        Data data = (Data) obj;
        if (data.getCode() == 0 && (data.getData() instanceof PayMethodData)) {
            PayMethodData payMethodData = (PayMethodData) data.getData();
            findViewById(R.id.ll_order_pay_content).setVisibility(View.VISIBLE);
            h5Url = payMethodData.retrieveData("h5Url");
            String couponCount = payMethodData.retrieveData("count");
            double dbCouponPrice = (Double) payMethodData.retrieveDataBean("couponAmount");
            couponMoney = dbCouponPrice;
            // The coupon row shows when there is a positive count or a preset coupon amount. When
            // a coupon amount is already set, the count text is overwritten below.
            if ((couponCount != null && Integer.parseInt(couponCount) > 0) || dbCouponPrice > 0) {
                findViewById(R.id.ll_order_pay_vouchar).setVisibility(View.VISIBLE);
                mVoucherCount.setText(getString(R.string.pay_voucher_count, FormValidator.trimTrailingZeros(couponCount)));
            } else {
                findViewById(R.id.ll_order_pay_vouchar).setVisibility(View.GONE);
                mVoucherCount.setVisibility(View.GONE);
            }
            ownerAmount = (Double) payMethodData.retrieveDataBean("ownerAmount");
            // A nonzero coupon amount means a coupon already applies: its id is kept, and the row
            // shows the amount with the binding label in grey and stops being clickable, so paying
            // by bank goes straight to the bank screen.
            if (dbCouponPrice != 0) {
                couponId = (Long) payMethodData.retrieveDataBean("couponId");
                mVoucherCount.setText(getString(R.string.pay_voucher_price, formatMoney(dbCouponPrice)));
                mVoucherCount.append(ViewUtils.createColorText(
                        getString(R.string.order_pay_voucher_binding),
                        getResources().getColor(R.color.color_font_808080)));
                mVoucherCount.setTextColor(getResources().getColor(R.color.color_font_808080));
                mVoucherCount.setCompoundDrawables(null, null, null, null);
                mVoucherCount.setClickable(false);
            }
            List<PayMethodData.PayWayses> payWayses = payMethodData.getPayWayses();
            Log.i("OrderPayActivity", "----updateData----list: " + payWayses);
            // With no methods, the amounts are not computed and the list stays empty.
            if (payWayses == null || payWayses.size() == 0) {
                return;
            }
            // The first method is preselected so the amounts and fee show at once and the pay
            // button already has a method.
            selectedPayWays = payWayses.get(0);
            showPayMethodDetail(selectedPayWays);
            payMethodAdapter.setPayWays(payWayses);
        }
    }

    private String formatMoney(double money) {
        // 去掉货币符号（无论其在数字前后）
        return FormValidator.trimTrailingZeros(FormValidator.formatCurrency(money));
    }

    /**
     * Appends the text in the highlight color at 14 dp size.
     */
    private void appendAmountText(TextView view, String text) {
        view.append(ViewUtils.createColorSizeText("" + text,
                getResources().getColor(R.color.color_font_ff9500),
                BitmapHandler.dpToPx(mContext, 14.0F)));
    }

    private void initPayPresenter() {
        // Common request fields for PayPresenter: session token and user id, device OS and source
        // both given as 1, the device brand and the app version.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("accessToken", UserSession.getUserString("accessToken"));
        requestParams.put("userId", UserSession.getUserString("userId"));
        requestParams.put("deviceOs", String.valueOf(1));
        requestParams.put("deviceType", Build.BRAND);
        requestParams.put("from", String.valueOf(1));
        requestParams.put("version", UserSession.getAppVersionName("com.ixririo.ownerclient"));
        // payCallback is an instance field initialized at construction, before onCreate runs, so
        // it is non-null here.
        payPresenter = new PayPresenter(payCallback);
        payPresenter.resetClient(requestParams);
        Log.i("PayPresenter", "---initPayPresenter-init--map: " + requestParams);
        requestParams.clear();
    }

    /**
     * Receives PayPresenter results: progress, and through inform both server replies and SDK
     * results. showError and initView do nothing.
     */
    private PayView payCallback = new PayView() {
        @Override
        public void showProgress() {
            OrderPayActivity.this.showProgress();
        }

        @Override
        public void hideProgress() {
            OrderPayActivity.this.dismissLoading();
        }

        @Override
        public void showError(String msg) {

        }

        @Override
        public void initView(Object data) {

        }

        @Override
        public void inform(Object obj) {
            Log.i("OrderPayActivity", "----inform--obj: " + obj);
            String json = "";
            // A Map is the raw Alipay SDK result. Statuses 9000, 8000 and 6004 report ok with pay
            // code 3; any other status reports not ok with pay code 0.
            if (obj instanceof Map) {
                // 支付宝支付，obj是map
                Map map = (Map) obj;
                String resultCode = (String) map.get("resultStatus");
                boolean ok = false;
                int payCode = 0;
                if ("9000".equals(resultCode)
                        || "8000".equals(resultCode)
                        || "6004".equals(resultCode)) {
                    ok = true;
                    payCode = 3;
                }
                // The outTradeNo saved from the earlier AliPayData order is added, and the map is
                // serialized to JSON, URL-encoded as UTF-8 and sent as msg=<encoded JSON>.
                map.put("outTradeNo", outTradeNo);
                json = FormValidator.mapToJson(map);
                try {
                    json = URLEncoder.encode(json, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                json = "msg=" + json;
                map.clear();
                payPresenter.reportResult(json, payCode, ok);
            } else {
                PayData payData = (PayData) obj;
                Object resultData = payData.getData();
                // A code 0 reply is dispatched on its type: an Alipay order starts the SDK, an
                // Alipay result closes the screen or shows a toast, a WeChat order saves
                // orderPayId and starts the SDK, and a WeChat result closes the screen or shows a
                // toast.
                if (payData.getCode() == 0) {
                    if (resultData != null && resultData instanceof AliPayData) {
                        AliPayData aliPayData = (AliPayData) resultData;
                        String orderInfo = aliPayData.retrieveData("orderInfo");
                        outTradeNo = aliPayData.retrieveData("outTradeNo");
                        payPresenter.payByAlipay(OrderPayActivity.this, orderInfo, true);
                    } else if (payData instanceof AliPayResultData) {
                        // Unlike the Map branch, only 9000 counts as success here; 8000 and the
                        // other statuses are turned into text by getPayErrorText.
                        Object resStatus = payData.retrieveDataBean("data");
                        if ("9000".equals(resStatus)) {
                            // On success, RESULT_OK with update_data set to true is returned to
                            // the caller before the screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("update_data", true);
                            setResult(RESULT_OK, intent);
                            // 支付宝支付成功后，直接将当前activity结束
                            finish();
                        } else {
                            showTextToast(getPayErrorText((String) resStatus));
                        }
                    } else if (resultData != null && resultData instanceof WechatPayData) {
                        WechatPayData wechatPayData = (WechatPayData) resultData;
                        // Saved in the static field for WxPayReceiver, which builds the result
                        // report from it when the WeChat broadcast arrives.
                        sOrderPayId = wechatPayData.getOrderPayId();
                        payPresenter.payByWechat(OrderPayActivity.this, wechatPayData, true);
                    } else if (resultData != null && resultData instanceof WXPayResultData) {
                        String wxPayStatus = ((WXPayResultData) resultData).getTradeState();
                        if ("SUCCESS".equals(wxPayStatus)) {
                            Intent intent = new Intent();
                            intent.putExtra("update_data", true);
                            setResult(RESULT_OK, intent);
                            // 微信支付成功后，直接将当前activity结束
                            finish();
                        } else {
                            if ("CANCEL".equals(wxPayStatus)) {
                                // 取消微信支付
                                showTextToast(getString(R.string.pay_cancel));
                            } else {
                                // 微信支付失败
                                showTextToast(getString(R.string.pay_failed));
                            }
                        }
                    }
                } else {
                    // On a non-zero code, the server message is shown as a toast in both branches.
                    if (resultData != null && resultData instanceof AliPayData) {
                        showTextToast(payData.getMsg());
                    } else if (payData instanceof PayData) {
                        showTextToast(payData.getMsg());
                    }
                }
            }
        }

        // Maps a status to text: 8000 and 6004 give the waiting text, 6001 the cancel text, 5000
        // the resubmit text, and anything else, including null, the failure text.
        private String getPayErrorText(String satus) {
            if ("8000".equals(satus)) {
                return getString(R.string.paying_wait);
            } else if ("6004".equals(satus)) {
                return getString(R.string.paying_wait);
            } else if ("6001".equals(satus)) {
                return getString(R.string.pay_cancel);
            } else if ("5000".equals(satus)) {
                return getString(R.string.pay_resubmit);
            }
            return getString(R.string.pay_failed);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("OrderPayActivity", "-------requestCode: " + requestCode + " --resultCode: " + resultCode + " data: " + data);
        switch (requestCode) {
            // 优惠券返回
            case 1:
                onCouponResult(data, 1);
                break;
            case 2:
                onCouponResult(data, 2);
                break;
        }
    }

    /**
     * Takes the coupon chosen on the coupon page (type 1) or bound on the bank screen (type 2).
     * couponId is always overwritten, but a zero amount leaves the row and totals unchanged.
     * Otherwise the row shows the amount, type 2 also marks it bound and unclickable, and the
     * totals are recomputed for the selected method.
     */
    private void onCouponResult(Intent data, int type) {
        if (data != null) {
            couponId = data.getLongExtra("couponId", 0);
            // The bank transfer screen gives the bound coupon's amount as it is; the coupon page a whole amount.
            couponMoney = type == 2 ? data.getDoubleExtra("couponMoney", 0) : data.getLongExtra("couponMoney", 0);
            if (couponMoney != 0) {
                mVoucherCount.setText(getString(R.string.pay_voucher_price, formatMoney(couponMoney)));
                if (type == 2) {
                    mVoucherCount.append(ViewUtils.createColorText(
                            getString(R.string.order_pay_voucher_binding),
                            getResources().getColor(R.color.color_font_808080)));
                    mVoucherCount.setTextColor(getResources().getColor(R.color.color_font_808080));
                    mVoucherCount.setCompoundDrawables(null, null, null, null);
                    mVoucherCount.setClickable(false);
                }
                showPayMethodDetail(selectedPayWays);
            }
        }
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        dismissCustomeLoadingUI((ViewGroup) sv_order_pay_content.getParent());
    }

    @Override
    public void onDestroy() {
        // Releases both presenters and unregisters the receiver registered in onCreate.
        super.onDestroy();
        if (payPresenter != null) {
            payPresenter.onDestroy();
            payPresenter = null;
        }
        if (orderPresenter != null) {
            orderPresenter.onDestroy();
            orderPresenter = null;
        }
        if (wxPayReceiver != null) {
            unregisterReceiver(wxPayReceiver);
        }
    }

    /**
     * Asks the user to bind the coupon before bank transfer. Confirming opens the bank screen with
     * request code 2, carrying orderId and couponId, and its answer returns as type 2. The
     * negative button has an empty label and only dismisses.
     */
    private void showVoucherBindingDialog(int imgRes) {
        BaseDialog.BaseDialogBuilder builder;
        builder = ViewUtils.createBaseDialog(this, imgRes, -1, getString(R.string.bind_coupon_prompt));
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.str_pop_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(getApplicationContext(), OrderPayBankActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("orderId", orderId);
                bundle.putLong("couponId", couponId);
                intent.putExtra("bundle", bundle);
                startActivityForResult(intent, 2);
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Static, so it holds no reference to the activity; it reaches the presenter only through a
     * weak reference and reads the order pay id from the static field.
     */
    private static class WxPayReceiver extends BroadcastReceiver {
        WeakReference<PayPresenter> presenterRef;

        public WxPayReceiver(PayPresenter payPresenter) {
            presenterRef = new WeakReference<>(payPresenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("WXPayReceiver", "------onReceive: " + intent);
            String action = intent.getAction();
            if ("com.ixririo.ownerclient.ACTION_WECHAT_PAY_RESULT".equals(action)) {
                // A missing extra reads as -1. Only -2 reports failure; every other code,
                // including -1, reports ok. The report sends orderPayId and payCode as a query
                // string with pay type 3.
                int payCode = intent.getIntExtra("wechat_pay_code", -1);
                if (presenterRef != null) {
                    String qs = "orderPayId=" + sOrderPayId + "&payCode=" + payCode;
                    boolean ok = payCode != -2;
                    presenterRef.get().reportWXPayResult(qs, 3, ok);
                }
            }
        }

        /**
         * Drops the presenter reference; after this, onReceive skips reporting.
         */
        public void clear() {
            presenterRef = null;
        }
    }

    /**
     * Builds the payment request: the order as relatedId, payType 1, and an extra with couponId
     * and payableAmount rounded by FormValidator.roundMoney, flattened to a query string. It must
     * run after showPayMethodDetail so that payableAmount matches the selected method.
     */
    private String buildPayParams() {
        PayReqParameters payReqParameters = new PayReqParameters();
        payReqParameters.setRelatedId(orderId);
        payReqParameters.setPayType(1);
        PayReqParameters.ExtraBean extraBean = new PayReqParameters.ExtraBean();
        extraBean.setCouponId(couponId);
        extraBean.setTotalAmount(FormValidator.roundMoney(payableAmount, true) + "");
        payReqParameters.setExtra(extraBean);
        return FormValidator.buildQueryString(payReqParameters.convertToMap());
    }

}
