/*
 * Test base for the order-payment screen tests. open logs the certified user in, starts
 * OrderPayActivity for ORDER the way the order detail does, and returns only once the pay-method
 * list has rows; pay and chooseCoupon then act on that activity. chooseCoupon walks the coupon
 * page round trip by hand: it catches the for-result intent, starts the H5 page from it, sends the
 * page's coupon click through the JavaScript bridge, and hands the finished page's result back to
 * the pay screen. order and text read back what the server and the screen now hold, so a test can
 * compare the two. open must run first, because the other helpers work on the activity it returns.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.ixririo.ownerclient.AppTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.h5.H5Activity;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.order.model.OrderDetailData;

import org.robolectric.shadows.ShadowActivity;

/** Paying an order: OrderPayActivity opened for the certified user as the order detail opens it. */
abstract class PayTestBase extends AppTestBase {
    /** The certified user's loaded order whose freight (1440) is still to pay. */
    static final long ORDER = 2004;

    OrderPayActivity open() throws Exception {
        login(CERTIFIED);
        Intent intent = new Intent(app, OrderPayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderId", ORDER);
        OrderPayActivity activity = start(OrderPayActivity.class, intent);
        RecyclerView ways = activity.findViewById(R.id.rv_order_pay_method);
        // The pay-method list fills only after the order/pay request answers, so without this wait
        // pay could find no row to click.
        await("order/pay", () -> ways.getAdapter().getItemCount() > 0);
        return activity;
    }

    /** Picks the pay method in that row (0 Alipay, 1 WeChat Pay, 2 bank transfer) and presses "pay". */
    static void pay(OrderPayActivity activity, int row) {
        ((RecyclerView) activity.findViewById(R.id.rv_order_pay_method)).getChildAt(row).performClick();
        // The method row is clicked before the pay button, so the pay screen already holds the
        // chosen method when payment starts.
        activity.findViewById(R.id.tv_goto_pay_order).performClick();
    }

    /** Opens the usable-coupon page from the voucher row and clicks the coupon there, as its page does. */
    void chooseCoupon(OrderPayActivity activity, long couponId, long money) {
        activity.findViewById(R.id.tv_order_pay_voucher_count).performClick();
        // The voucher row starts the coupon page for a result instead of starting it outright, so
        // the intent is taken from the shadow's queue of for-result starts.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 is the code the pay screen's result handling will see when receiveResult
        // hands the page's answer back below.
        assertEquals(1, opened.requestCode);
        assertEquals(H5Activity.class.getName(),
                app.getPackageManager().resolveActivity(opened.intent, 0).activityInfo.name);
        // Robolectric records the started intent but never launches it, so the page is started
        // here from a copy of that intent.
        H5Activity page = start(H5Activity.class, new Intent(opened.intent));
        WebView web = page.findViewById(R.id.webview_h5_view);
        // The page must load the certified user's usable-coupon list; the URL is passed as the
        // message so a failure shows the address actually loaded.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(
                server.url() + "h5/coupons/" + server.userId(CERTIFIED) + "/usable?"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("orderId=" + ORDER));
        BridgeWebView.NativeBridge bridge = (BridgeWebView.NativeBridge) shadowOf(web)
                .getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        // The JSON has the shape of the page's own couponClick message; with couponId 7 and money
        // 50, for example, the payload ends in "couponId":7,"couponMoney":50}.
        bridge.send("couponClick", "{\"functionName\":\"couponClick\",\"type\":9,\"couponId\":" + couponId
                + ",\"couponMoney\":" + money + "}", null);
        // The bridge's handler is posted to the main looper, so it is drained here before the page
        // can be seen finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        // The page's result code and intent are delivered to the pay screen as onActivityResult
        // would deliver them after the page closes.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The order as the server now gives it to its owner. */
    static OrderDetailData.DataBean order() {
        // toBlocking().first() waits for the first response, so the caller gets the server's
        // current order, not a cached one.
        return HttpService.getInstance().getOrderDetail(ORDER).toBlocking().first().getData();
    }

    static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
