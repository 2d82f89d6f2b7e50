/*
 * Runs the purchase in stages. onCreate asks OwnerVipPresenter for the service, initView shows it,
 * and a tap on pay sends the request. After that, payCallback.inform handles each reply the
 * PayPresenter passes back. Each stage arrives as a different object: a PayData holding AliPayData
 * brings the order to hand to Alipay, a Map brings Alipay's answer to send back to the server, and
 * an AliPayResultData brings the server's verdict. outTradeNo carries state between stages: it is
 * saved when the order arrives and attached to the report.
 */
package com.ixririo.ownerclient.profile.ownervip.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.BaseActivity;
import com.ixririo.ownerclient.comm.model.Data;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.pay.callback.PayView;
import com.ixririo.ownerclient.pay.model.AliPayData;
import com.ixririo.ownerclient.pay.model.AliPayResultData;
import com.ixririo.ownerclient.pay.model.PayData;
import com.ixririo.ownerclient.pay.model.PayReqParameters;
import com.ixririo.ownerclient.pay.presenter.PayPresenter;
import com.ixririo.ownerclient.profile.ownervip.model.BuyServiceData;
import com.ixririo.ownerclient.profile.ownervip.presenter.OwnerVipPresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 开通车主会员: shows the service on sale (vip/initPayVip) and pays for it with Alipay through
 * PayPresenter. The Alipay answer is reported to the server, and only the server's answer
 * ("9000") opens OwnerVipPayResultActivity.
 */
public class OwnerVipBuyActivity extends BaseActivity implements View.OnClickListener {

    private OwnerVipPresenter mVipPresenter;
    private PayPresenter payPresenter;
    /**
     * Null until initView receives the service; while it is null, the pay tap sends nothing.
     */
    private BuyServiceData mService;
    /**
     * Saved from the order reply and put into Alipay's answer when it is reported. It stays null
     * until an order reply has been handled.
     */
    private String outTradeNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_owner_vip_buy);
        TextView goBack = (TextView) findViewById(R.id.tv_go_back);
        goBack.setText(R.string.back_view_string);
        goBack.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_bar)).setText(R.string.owner_vip_buy_title);
        findViewById(R.id.tv_owner_vip_buy_pay).setOnClickListener(this);

        // payCallback is a field initializer, so it already exists by the time onCreate passes it
        // here.
        payPresenter = new PayPresenter(payCallback);
        payPresenter.resetClient(null);
        mVipPresenter = new OwnerVipPresenter(this);
        // The service arrives later, through initView.
        mVipPresenter.retrieveBuyVipBaseData();
    }

    @Override
    public void initView(Object data) {
        // Any other payload is ignored, leaving mService and the button as they were. For example,
        // a Data whose payload is null fails the second instanceof.
        if (!(data instanceof Data) || !(((Data) data).getData() instanceof BuyServiceData)) {
            return;
        }
        mService = (BuyServiceData) ((Data) data).getData();
        ((TextView) findViewById(R.id.tv_owner_vip_buy_name)).setText(mService.getName());
        ((TextView) findViewById(R.id.tv_owner_vip_buy_price)).setText(getString(R.string.owner_vip_buy_price, mService.getAmount()));
        ((TextView) findViewById(R.id.tv_owner_vip_buy_intro)).setText(mService.getIntro());
        // The button is switched on only once the service is known. onClick also checks mService,
        // so a tap before this point builds no request.
        findViewById(R.id.tv_owner_vip_buy_pay).setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_back:
                finish();
                break;
            case R.id.tv_owner_vip_buy_pay:
                if (mService != null) {
                    payPresenter.requestAliPay(buildPayParams());
                }
                break;
        }
    }

    /**
     * Builds the request text from the service id as relatedId, pay type payTypeTwo, and an extra
     * part holding the price text and the signed-in user's mobile. The map is then turned into a
     * query string. This must be called only after mService is set.
     */
    private String buildPayParams() {
        PayReqParameters payReqParameters = new PayReqParameters();
        payReqParameters.setRelatedId(mService.getId());
        payReqParameters.setPayType(ConstantKeys.PayKeys.payTypeTwo);
        PayReqParameters.ExtraBean extraBean = new PayReqParameters.ExtraBean();
        extraBean.setTotalAmount(mService.getAmount());
        extraBean.setMobile(UserSession.getUserString(ConstantKeys.UserKeys.mobile));
        payReqParameters.setExtra(extraBean);
        return FormValidator.buildQueryString(payReqParameters.convertToMap());
    }

    /**
     * A single listener handles every stage of the payment. Its progress calls go to the
     * activity's own loading indicator.
     */
    private PayView payCallback = new PayView() {
        @Override
        public void showProgress() {
            OwnerVipBuyActivity.this.showProgress();
        }

        @Override
        public void hideProgress() {
            OwnerVipBuyActivity.this.dismissLoading();
        }

        @Override
        public void showError(String msg) {

        }

        @Override
        public void initView(Object data) {

        }

        @Override
        public void inform(Object obj) {
            if (obj instanceof Map) {
                // Alipay's own answer; whatever it says, the server is asked whether the order is
                // paid (after 3 s when Alipay reports success or a pending state).
                Map map = (Map) obj;
                // A missing status gives null, which matches none of the codes below, so ok ends
                // up false.
                String resultCode = (String) map.get("resultStatus");
                // ok is true only for the success, processing and unknown codes. It also picks the
                // delay passed to reportResult: 3 when ok is true, 0 otherwise.
                boolean ok = ConstantKeys.PayKeys.resultSuccessCode.equals(resultCode)
                        || ConstantKeys.PayKeys.resultProcessingCode.equals(resultCode)
                        || ConstantKeys.PayKeys.resultUnknownCode.equals(resultCode);
                // Puts the trade number saved with the order into Alipay's own map, so it goes out
                // in the same JSON as Alipay's fields.
                map.put(ConstantKeys.PayKeys.outTradeNo, outTradeNo);
                String json = FormValidator.mapToJson(map);
                try {
                    // URL-encoded because the JSON goes into a key=value string, where characters
                    // such as & or = would otherwise split it. The catch cannot run, since Java
                    // platforms must support UTF-8.
                    json = URLEncoder.encode(json, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Sends msgKey=<encoded JSON>. With ok false the delay is 0, so the report goes
                // out at once.
                payPresenter.reportResult(ConstantKeys.PayKeys.msgKey + "=" + json, ok ? 3 : 0, ok);
            } else if (obj instanceof PayData) {
                PayData payData = (PayData) obj;
                Object resultData = payData.getData();
                // A nonzero code means the server refused the request. Its msg is shown and
                // nothing else happens, so Alipay never opens.
                if (payData.getCode() != 0) {
                    showTextToast(payData.getMsg());
                } else if (resultData instanceof AliPayData) {
                    AliPayData aliPayData = (AliPayData) resultData;
                    // Must be saved before payByAlipay, because Alipay's answer comes back as a
                    // Map and is reported together with this value.
                    outTradeNo = aliPayData.retrieveData(ConstantKeys.PayKeys.outTradeNo);
                    payPresenter.payByAlipay(OwnerVipBuyActivity.this,
                            aliPayData.retrieveData(ConstantKeys.PayKeys.orderInfo), true);
                } else if (payData instanceof AliPayResultData) {
                    // Only server data equal to the success code counts. Any other value,
                    // including null, keeps the user here with the unpaid notice.
                    if (ConstantKeys.PayKeys.resultSuccessCode.equals(payData.retrieveDataBean(ConstantKeys.PayKeys.dataKey))) {
                        // NEW_TASK is needed because the application context, not this activity,
                        // starts the result screen.
                        startActivity(new Intent(getApplicationContext(), OwnerVipPayResultActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        // Closes this screen, so going back from the result screen does not return
                        // to the purchase.
                        finish();
                    } else {
                        showTextToast(getString(R.string.owner_vip_buy_unpaid));
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is released once and then nulled. The null checks make a repeat call
        // harmless and also cover a presenter that was never created.
        if (payPresenter != null) {
            payPresenter.onDestroy();
            payPresenter = null;
        }
        if (mVipPresenter != null) {
            mVipPresenter.onDestroy();
            mVipPresenter = null;
        }
    }
}
