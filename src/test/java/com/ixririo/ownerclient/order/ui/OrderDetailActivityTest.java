/*
 * Robolectric tests for OrderDetailActivity. Each test logs in as a certified user, opens one of
 * the orders 2001 to 2006 (or one it creates itself) by id, and waits until that order's number is
 * on screen. It then clicks views and checks three things: what is shown, the intents the activity
 * starts, and the result it hands back. The `activity` field is reassigned on every open, so
 * `shown` and `clickAndNext` always act on the detail screen opened last.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import chat.icloudsoft.userwebchatlib.ui.activity.SessionDetailsActivity;

import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.OrderTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.ConstantKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class OrderDetailActivityTest extends OrderTestBase {

    /**
     * Screen opened most recently by `open`. A test that opens several orders in turn replaces it
     * each time, and the helpers follow the new one.
     */
    private OrderDetailActivity activity;

    /**
     * Puts the id as a long "orderId" extra and starts the activity. It then waits until the
     * goods-number view is shown and holds exactly that id, so later assertions see the loaded
     * order and not an empty layout. For example, open(2005) waits for the text "2005".
     */
    private OrderDetailActivity open(Intent intent, final long orderId) throws Exception {
        activity = start(OrderDetailActivity.class, intent.putExtra("orderId", orderId));
        await("order " + orderId, () -> shown(R.id.tv_order_goods_no)
                && String.valueOf(orderId).equals(text(activity.getWindow().getDecorView(), R.id.tv_order_goods_no)));
        return activity;
    }

    private OrderDetailActivity open(long orderId) throws Exception {
        return open(new Intent(app, OrderDetailActivity.class), orderId);
    }

    /**
     * Returns false both when the layout has no such view and when the view or any of its
     * ancestors is hidden, because isShown checks the whole parent chain.
     */
    private boolean shown(int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue. The result is therefore
     * the oldest start not yet consumed, which is the one from this click only if earlier starts
     * were taken. It returns null when nothing was started.
     */
    private Intent clickAndNext(int id) {
        click(activity.findViewById(id));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void acceptingADeliveredOrderCompletesItAndTellsTheList() throws Exception {
        login(CERTIFIED);
        open(2005);
        click(activity.findViewById(R.id.btn_order_verify));
        // The latest dialog is the confirmation opened by the verify button. Its positive button
        // sends the acceptance.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_dialog_positive).performClick();
        // Acceptance runs asynchronously. The order counts as completed once the delete action
        // appears and the verify button has gone.
        await("the completed order", () -> shown(R.id.tv_order_delete) && !shown(R.id.btn_order_verify));
        click(activity.findViewById(R.id.tv_go_back));
        // Going back finishes with RESULT_OK and update_data set to true, the signal that the
        // opening screen should reload.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("update_data", false));
    }

    @Test
    public void eachStatusHasItsLayout() throws Exception {
        login(CERTIFIED);
        open(2001);
        // Order 2001 offers customer service and the prompt to supplement the delivery
        // information, but no option button.
        assertTrue(shown(R.id.tv_contact_customer_service) && shown(R.id.tv_order_supplement_deliver_msg));
        assertFalse(shown(R.id.tv_order_option));
        open(2002);
        // Order 2002 has a driver, so the driver name and the call-delivery button are filled in.
        assertEquals("陈师傅", text(activity.getWindow().getDecorView(), R.id.tv_order_driver_name));
        assertTrue(shown(R.id.tv_order_detail_call_deliver_resp) && shown(R.id.tv_order_option));
        open(2003);
        // For order 2003 the price field holds a fixed status text instead of an amount.
        assertEquals("已停止议价", text(activity.getWindow().getDecorView(), R.id.tv_order_goods_transport_price));
        assertTrue(shown(R.id.tv_order_delete));
        open(2004);
        assertTrue(shown(R.id.tv_order_pay_option));
        open(2006);
        assertTrue(shown(R.id.tv_order_delete) && shown(R.id.tv_order_option));
        // Order 2006 shows delete and option like other finished states, but without the delivery
        // contact call.
        assertFalse(shown(R.id.tv_order_detail_call_deliver_resp));
    }

    @Test
    public void aNewOrderShowsTheSearchCountdownAndBackGoesToTheOrdersTab() throws Exception {
        login(CERTIFIED);
        // Creates a fresh order on the test server. toBlocking().first() blocks until the service
        // emits, so the id is known before the screen opens.
        long orderId = HttpService.getInstance().createOrder("startId=3301&arriveId=3201&weight=2&cargoCtgryId=[1]")
                .toBlocking().first().getData().getOrderId();
        // Builds the intent the home screen sends after creating an order. The assertion below
        // checks that its custom action resolves to this activity through the manifest.
        Intent fromHome = new Intent("android.intent.action.MA_LI_ORDER").putExtra("create_new_order", true)
                .putExtra("to_order_list", true);
        assertEquals(OrderDetailActivity.class.getName(), app.getPackageManager().resolveActivity(fromHome, 0).activityInfo.name);
        open(fromHome, orderId);
        // A newly created order opens a popup window over the detail screen.
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // The callback text must begin with a two-digit mm:ss countdown followed by more text. For
        // example, "04:59" followed by a label matches, while a plain label does not.
        await("the countdown", () -> text(activity.getWindow().getDecorView(), R.id.tv_order_service_callback).matches("\\d\\d:\\d\\d.+"));
        assertTrue(text(activity.getWindow().getDecorView(), R.id.tv_order_status_countdown).contains("已通知"));
        // With to_order_list set, back does not simply finish. It starts MaLiActivity with
        // position 1.
        Intent back = clickAndNext(R.id.tv_go_back);
        assertEquals(MaLiActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("position", 0));
    }

    @Test
    public void deletingACompletedOrderGoesBackToTheOrdersTab() throws Exception {
        login(CERTIFIED);
        open(2006);
        click(activity.findViewById(R.id.tv_order_delete));
        // The delete confirmation's positive button has the tv_ id, unlike the accept dialog's
        // btn_ id.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_positive).performClick();
        // The screen finishes and leaves for position 1 at once, without waiting for the server.
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("position", 0));
        // The delete is confirmed on the server instead: the order's detail request no longer
        // returns code 0.
        await("the delete", () -> HttpService.getInstance().getOrderDetail(2006).toBlocking().first().getCode() != 0);
    }

    @Test
    public void actionsOfAnUnpaidOrder() throws Exception {
        login(CERTIFIED);
        open(2004);
        // Customer service opens the chat library's session screen.
        assertEquals(SessionDetailsActivity.class.getName(), clickAndNext(R.id.tv_contact_customer_service).getComponent().getClassName());
        Intent track = clickAndNext(R.id.tv_order_option);
        assertEquals(OrderTracksActivity.class.getName(), track.getComponent().getClassName());
        // The track screen receives the id as a String "2004", while this screen took it as a
        // long.
        assertEquals("2004", track.getStringExtra("orderId"));
        assertTrue(activity.findViewById(R.id.relative_e_manifest).isEnabled());
        // The e-manifest row starts the generic H5 action, with the page id and a URL that ends in
        // the order's manifest path.
        Intent manifest = clickAndNext(R.id.relative_e_manifest);
        assertEquals("android.intent.action.MA_LI_START_H5", manifest.getAction());
        assertEquals(ConstantKeys.H5Page.H5_MANIFEST, manifest.getSerializableExtra("h5_id"));
        assertTrue(manifest.getStringExtra("h5Url").endsWith("h5/manifest/2004"));
        assertTrue(activity.findViewById(R.id.relative_insurance_bill).isEnabled());
        assertEquals(ConstantKeys.H5Page.H5_INSURANCE, clickAndNext(R.id.relative_insurance_bill).getSerializableExtra("h5_id"));
        // The pay button passes the order id on as a long.
        assertEquals(2004L, clickAndNext(R.id.tv_order_pay_option).getLongExtra("orderId", 0));
        click(activity.findViewById(R.id.tv_go_back));
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("update_data", false));
    }

    @Test
    public void theGrantedPermissionDialsTheNumberThatWasTapped() throws Exception {
        login(CERTIFIED);
        open(2004);
        click(activity.findViewById(R.id.tv_order_detail_call_receive_resp));
        // The first tap on the receiver's phone asks for CALL_PHONE. Robolectric records that
        // request as a started activity with the REQUEST_PERMISSIONS action, using request code 1.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not deliver the permission result by itself, so the test grants the
        // permission and calls the callback by hand with the same code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial that follows uses the receiver number tapped before the request, so the
        // activity must keep that number across the permission round trip.
        assertEquals("tel:13700000001", call.getDataString());
        // With the permission now granted, tapping the driver's phone dials straight away, without
        // another request.
        assertEquals("tel:13900000002", clickAndNext(R.id.iv_order_driver_phone).getDataString());
    }
}
