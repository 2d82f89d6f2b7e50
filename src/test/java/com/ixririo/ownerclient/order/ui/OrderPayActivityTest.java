/*
 * Tests for OrderPayActivity that use PayTestBase's `open`, `pay`, `chooseCoupon`, `order`,
 * `server` and ORDER. Method index 0 is the Alipay path and index 1 the WeChat path. An order
 * counts as paid only once the fake server has marked it so with markOrderPaid. `order()` reads
 * the order back so the tests can check its pay button flag, status and discount. For WeChat, the
 * tests install a fake WeChat package that passes the SDK's checks. They then play WeChat's reply
 * through the SDK's own message channel into WXPayEntryActivity, after which the screen queries
 * the pay status.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest extends PayTestBase {

    @Test
    public void listsPayMethodsAndTakesTheCouponChosenOnItsPage() throws Exception {
        OrderPayActivity activity = open();
        // Passing the list as the assertion message prints every visible text when one is missing.
        List<String> shown = visibleTexts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("2张优惠券可用", "支付宝", "微信支付", "银行转账", "应付：1,440元")));

        // Coupon 9001 is worth 50, so the amount due drops from 1,440 to 1,440 − 50 = 1,390. The
        // breakdown checked below shows this.
        chooseCoupon(activity, 9001, 50);

        assertEquals("优惠券抵扣50元", text(activity, R.id.tv_order_pay_voucher_count));
        assertEquals("运费：1,440元", text(activity, R.id.tv_complex_order_pay_amount));
        assertEquals("优惠券抵扣：50元", text(activity, R.id.tv_complex_order_pay_used_voucher));
        assertEquals("应付：1,390元", text(activity, R.id.tv_complex_price_wait_for_pay));
        // Once a coupon applies, the detailed price block replaces the single due-amount line.
        assertFalse(activity.findViewById(R.id.tv_simple_price_wait_for_pay).isShown());
    }

    @Test
    public void alipayReportsTheSdkResultAndIsPaidOnlyWhenTheProviderSaysSo() throws Exception {
        OrderPayActivity activity = open();
        pay(activity, 0);
        await("the reported Alipay result", () -> ShadowToast.getTextOfLatestToast() != null);
        List<String> notPaid = Arrays.asList(activity.getString(R.string.pay_resubmit), activity.getString(R.string.pay_failed),
                activity.getString(R.string.paying_wait), activity.getString(R.string.pay_cancel));
        // Any of the four not-paid toasts is accepted, whatever the SDK reports. What matters is
        // that the screen stays open and the order still shows its pay button.
        assertTrue(ShadowToast.getTextOfLatestToast(), notPaid.contains(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(order().isShowPayButton());

        server.markOrderPaid(ORDER);
        pay(activity, 0);
        // The second attempt runs after the server marked the order paid, and it finishes the
        // screen. The paid state therefore follows the server, not the SDK's answer.
        await("the paid result", activity::isFinishing);
        assertPaid(activity);
    }

    @Test
    public void wechatPayGoesToWeChatAndItsAnswerIsReportedAndQueried() throws Exception {
        // WeChat must be installed before the screen opens, so the SDK can find the package when
        // paying.
        installWeChat();
        OrderPayActivity activity = open();
        pay(activity, 1);
        // peekNextStartedActivity leaves the intent queued, so the next line can take it.
        await("sendReq", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // The request carries the app's WeChat app id.
        assertEquals("wx0000000000000001", sent.getStringExtra("_wxapi_payreq_appid"));
        // The SDK also broadcasts an app registration whose content includes the same app id.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(registered ->
                "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(registered.getAction())
                        && registered.getStringExtra("_mmessage_content").contains("appid=wx0000000000000001")));

        server.markOrderPaid(ORDER);
        // WeChat answers ERR_OK. The screen then queries the pay status, and since the server
        // marked the order paid, it finishes.
        weChatAnswers(sent, PayResp.ErrCode.ERR_OK);
        await("pay/weixin/queryPayStatus", activity::isFinishing);
        assertPaid(activity);
    }

    @Test
    public void wechatPayNeedsWeChatAndACancelIsShownAsCancelled() throws Exception {
        OrderPayActivity activity = open();
        pay(activity, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without WeChat installed, paying shows a dialog instead of starting anything.
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("未安装微信，无法使用微信支付"));
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.dismiss();
        installWeChat();
        pay(activity, 1);
        await("sendReq", () -> shadowOf(app).peekNextStartedActivity() != null);
        // The user cancels in WeChat. The status query still runs, but the screen only shows the
        // cancel toast and keeps the order payable.
        weChatAnswers(shadowOf(app).getNextStartedActivity(), PayResp.ErrCode.ERR_USER_CANCEL);
        await("pay/weixin/queryPayStatus", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(order().isShowPayButton());
    }

    @Test
    public void aChosenCouponIsPaidWithAndUsed() throws Exception {
        OrderPayActivity activity = open();
        chooseCoupon(activity, 9001, 50);
        server.markOrderPaid(ORDER);
        pay(activity, 0);
        await("the paid result", activity::isFinishing);
        assertPaid(activity);
        // The discount is a double, so it is compared within 0.001.
        assertEquals(50, order().getDiscountAmount(), 0.001);
    }

    private void assertPaid(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("update_data", false));
        assertFalse(order().isShowPayButton());
        // Status 5 is the state a paid order moves to.
        assertEquals("a paid order awaits acceptance", 5, order().getStatus());
    }

    /** WeChat as a phone has it: its package, signed with the certificate the SDK checks, naming its pay entry. */
    private void installWeChat() throws Exception {
        // Reads the SDK's own private static certificate through reflection. get(null) works
        // because the field is static, and a package signed with it passes the SDK's signature
        // check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The SDK reads this metadata key from the installed package to find WeChat's pay entry
        // class.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // After this, the shadow PackageManager reports the package as installed.
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    /** WeChat's side: it answers the pay request through the SDK's channel to the app's WXPayEntryActivity. */
    private void weChatAnswers(Intent request, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The reply echoes the prepay id taken from the request, as a WeChat answer would.
        resp.prepayId = request.getStringExtra("_wxapi_payreq_prepayid");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The wrapper reports com.tencent.mm as its package, so the SDK message is built as if
        // WeChat sent it. send starts an activity on the app, which is captured next.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent answer = shadowOf(app).getNextStartedActivity();
        // Adds the token extra that the SDK's receiving side expects on a WeChat message before it
        // parses the response.
        answer.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Starts the app's pay entry screen with WeChat's reply, where the pay result is handled.
        start(WXPayEntryActivity.class, answer);
    }
}
