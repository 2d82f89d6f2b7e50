/*
 * Receives the WeChat SDK's payment response and relays it as a broadcast before closing. The API
 * object is created with the app id stored in preferences. Every incoming Intent, whether at first
 * launch or on a later reuse, goes through handleIntent, which calls back into onReq or onResp.
 */
package com.ixririo.ownerclient.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixririo.ownerclient.comm.constant.Constants;
import com.ixririo.ownerclient.comm.util.CommPrefs;
import com.ixririo.ownerclient.comm.util.ConstantKeys;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK's pay callback screen: it hands the result code on to OrderPayActivity as the
 * broadcast ACTION_WECHAT_PAY_RESULT with the int extra "wechat_pay_code", then closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, CommPrefs.getString(this, ConstantKeys.PayKeys.appId));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current for the reused activity before the SDK parses the new
        // Intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent result = new Intent(Constants.ACTION_WECHAT_PAY_RESULT);
            result.putExtra(ConstantKeys.PayKeys.wechatPayCodeKey, resp.errCode);
            sendBroadcast(result);
        }
        // The screen finishes on every response, including non-pay ones that send no broadcast, so
        // it never stays open.
        finish();
    }
}
