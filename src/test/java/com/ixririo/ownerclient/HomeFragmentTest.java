/*
 * Drives the home tab of MaLiActivity against the ApiServer the way a user would. It fills the
 * find-a-truck form through its popups, submits it and reads back the order the server stored. It
 * also checks the form's validation toasts, the weight keypad's limits, the dialogs different
 * seeded owners get before an order, the H5 web view's JavaScript bridge, the app update dialog
 * and download, and the offline state. Tests only click views and idle the main looper, waiting
 * for replies with await or settle. The helpers find views by their text, so they work on popups
 * and list rows alike.
 */
package com.ixririo.ownerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.comm.web.BridgeWebView;
import com.ixririo.ownerclient.comm.widget.BaseDialog;
import com.ixririo.ownerclient.order.model.OrderDetailData;
import com.ixririo.ownerclient.order.ui.OrderDetailActivity;
import com.ixririo.ownerclient.profile.CertificateActivity;
import com.ixririo.ownerclient.profile.ownervip.ui.OwnerVipActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The home tab: booking a truck, the H5 message stream, the app update, no network. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestBase {

    /**
     * Set by each test before the id-based click and text helpers run, since those helpers look
     * their views up in this activity.
     */
    private MaLiActivity activity;

    @Test
    public void booksATruckAndTheFormResets() throws Exception {
        login(CERTIFIED);
        activity = start(MaLiActivity.class);
        // a goods type tapped a second time is taken off again
        fillForm("浙江", "杭州", "江苏", "南京", "12.5", "食品饮料", "日用百货", "机械设备", "机械设备");
        // Index 0 is skipped; it is the heading that still shows after the form is reset. The
        // goods types appear in a different order from the taps.
        assertEquals(Arrays.asList("杭州", "南京", "日用百货 食品饮料", "12.5"),
                visibleTexts(activity.findViewById(R.id.main_abl_app_bar)).subList(1, 5));

        click(R.id.btn_home_find_car_submit);
        // The id comes from the intent the submit started, and the order is then read back from
        // the server, so this checks what was sent rather than what the screen shows.
        long orderId = awaitOrderOpened();
        OrderDetailData.DataBean order = HttpService.getInstance().getOrderDetail(orderId).toBlocking().first().getData();
        assertEquals("杭州", order.getStartName());
        assertEquals("南京", order.getArriveName());
        assertEquals(12.5, order.getWeight(), 0);
        assertEquals(Arrays.asList("日用百货", "食品饮料"), order.getCargoCtgryName());
        // After the submit the form's fields are emptied, so only the heading and the button
        // remain visible.
        assertEquals(Arrays.asList("让货主更方便地找到车", "立即找车"),
                visibleTexts(activity.findViewById(R.id.main_abl_app_bar)));

        // the picker remembers the city: it is offered first and picked with one tap
        click(R.id.tv_start);
        // popup() returns the latest popup window, which is the city picker that the click above
        // just opened.
        click(find(popup(), "杭州"));
        assertEquals("杭州", text(R.id.tv_start));
    }

    @Test
    public void theFormSaysWhatIsMissingAndAsksNothing() throws Exception {
        activity = start(MaLiActivity.class);
        // When logged out, a submit starts the login screen by its action without checking the
        // form.
        click(R.id.btn_home_find_car_submit);
        assertEquals("android.intent.action.MA_LI_LOGIN", shadowOf(app).getNextStartedActivity().getAction());

        // The login happens after the activity has started, yet the next submit checks the form,
        // so the session is read at submit time.
        login(CERTIFIED);
        // Each toast names the first missing field, in the order start city, arrival city, weight
        // and goods type; filling one field moves the toast on to the next.
        assertToastOnSubmit(R.string.depart_city_not_null);
        pickCity(R.id.tv_start, "浙江", "杭州");
        assertToastOnSubmit(R.string.arrival_city_not_null);
        // A null city picks the province alone, and the field then shows the province name.
        pickCity(R.id.tv_terminal, "上海", null);
        assertEquals("上海", text(R.id.tv_terminal));
        assertToastOnSubmit(R.string.goods_weight_not_null);
        typeWeight("5");
        assertToastOnSubmit(R.string.category_name_not_null);
        // settle gives any request time to be answered; no dialog and no started activity shows
        // that the last submit asked nothing of the server.
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theWeightKeypadTakesAtMostFourCharactersAndOneDecimalUpTo44() throws Exception {
        activity = start(MaLiActivity.class);
        click(R.id.tv_home_weight);
        View keys = popup();
        TextView input = keys.findViewById(R.id.et_number_popwindow_num);
        // The seven keys leave 0.5: the later 5 and the final point are not taken once one point
        // and one decimal digit are present.
        type(keys, ".", "0", "5", ".", "5", "5", ".");
        assertEquals("0.5", input.getText().toString());
        click(keys.findViewById(R.id.tv_number_popwindow_ok));
        assertEquals("0.5", text(R.id.tv_home_weight));

        click(R.id.tv_home_weight);
        keys = popup();
        input = keys.findViewById(R.id.et_number_popwindow_num);
        // Of the five digits typed after the deletes, only four are kept, which gives 4567.
        type(keys, "del", "del", "del", "4", "5", "6", "7", "8");
        assertEquals("4567", input.getText().toString());
        click(keys.findViewById(R.id.tv_number_popwindow_ok));
        // 4567 is over the limit, so OK shows the limit toast and the field keeps 0.5. The keypad
        // stays open, so the keys that follow go to the same popup.
        assertEquals(app.getString(R.string.goods_weight_limit), ShadowToast.getTextOfLatestToast());
        assertEquals("0.5", text(R.id.tv_home_weight));
        // Four deletes clear 4567 and a 0 is typed; 0 is refused with its own toast.
        type(keys, "del", "del", "del", "del", "0");
        click(keys.findViewById(R.id.tv_number_popwindow_ok));
        assertEquals(app.getString(R.string.goods_weight_not0), ShadowToast.getTextOfLatestToast());
        // One delete removes the 0. Then 44 with a trailing point is accepted and shown as 44.0,
        // so 44 itself is within the limit.
        type(keys, "del", "4", "4", ".");
        click(keys.findViewById(R.id.tv_number_popwindow_ok));
        assertEquals("44.0", text(R.id.tv_home_weight));
    }

    @Test
    public void thePriceCheckAsksToCertifyWarnsOfCreditAndOffersTheFreeFirstOrder() throws Exception {
        // This seeded owner gets the certify dialog, and its positive button opens
        // CertificateActivity.
        login("13800000005");
        activity = start(MaLiActivity.class);
        fillForm("浙江", "杭州", "上海", null, "3", "建材五金");

        Dialog dialog = submitForDialog();
        assertTrue(dialogText(dialog).contains(app.getString(R.string.dialog_certificate)));
        click(dialog.findViewById(R.id.btn_custom_dialog_positive));
        assertEquals(CertificateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The same activity is used with another owner logged in; the form keeps its values, so
        // submitting goes straight to that owner's dialog.
        login("13800000003");
        dialog = submitForDialog();
        // The credit warning has 500 formatted into it, and confirming it only closes the dialog.
        assertTrue(dialogText(dialog).contains(app.getString(R.string.dialog_amount, "500")));
        click(dialog.findViewById(R.id.btn_custom_dialog_positive));
        assertFalse(dialog.isShowing());

        login("13800000002");
        dialog = submitForDialog();
        String text = dialogText(dialog);
        assertTrue(text, text.contains(app.getString(R.string.dialog_free_order))
                && text.contains(app.getString(R.string.terms_of_service))
                && text.contains(app.getString(R.string.tripartite_agreement)));
        // the owner reads the terms for long: the order is asked for with a new access token
        server.expireAccessToken(server.userId("13800000002"));
        // The click happens after the token has been expired on the server, yet the order is still
        // created.
        click(dialog.findViewById(R.id.btn_custom_dialog_positive));
        long orderId = awaitOrderOpened();
        assertEquals(3.0, HttpService.getInstance().getOrderDetail(orderId).toBlocking().first().getData().getWeight(), 0);
    }

    @Test
    public void theMessageStreamLoadsAndItsLinksLeadOn() throws Exception {
        login("13800000004");
        activity = start(MaLiActivity.class);
        final WebView web = activity.findViewById(R.id.webview_home_h5_view);
        // idleFor moves the looper clock 100 ms each round, which lets delayed posts such as the
        // page load run.
        await("the home page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(web).getLastLoadedUrl() != null;
        });
        // The page is the server URL with h5/home appended, so server.url() ends with a slash.
        assertEquals(server.url() + "h5/home", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView runs no page, so the page-finished callback is called by hand. The
        // bridge object is then taken out and called the way the page's script would call it.
        shadowOf(web).getWebViewClient().onPageFinished(web, server.url() + "h5/home");
        BridgeWebView.NativeBridge page = (BridgeWebView.NativeBridge) shadowOf(web)
                .getJavascriptInterface(BridgeWebView.NATIVE_NAME);

        // The answer comes back as evaluated JavaScript that carries the callback id and the saved
        // access token.
        page.send("getRequestHeaders", "{}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("cb1") && answer.contains(UserSession.getUserPrefString(app, "accessToken")));

        // A plain URL as linkStr opens H5Activity with that URL as the h5Url extra.
        page.send("goToMsgDetail", link(server.url() + "h5/news/1", "goToMsgDetail"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(server.url() + "h5/news/1", intent.getStringExtra("h5Url"));
        assertEquals("com.ixririo.ownerclient.comm.h5.H5Activity", intent.getComponent().getClassName());

        // The keyword goToAuth leads to CertificateActivity instead; the activity is found through
        // the package manager because the intent is resolved, not named.
        page.send("goToMsgDetail", link("goToAuth", "goToMsgDetail"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CertificateActivity.class.getName(), resolve(shadowOf(app).getNextStartedActivity()));

        // This call asks the server first, so the started activity is awaited; for this owner
        // is_serviceing comes back false.
        page.send("goToOwnerSteward", link("", "goToOwnerSteward"), null);
        await("userOwner/myInfo", () -> shadowOf(app).peekNextStartedActivity() != null);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OwnerVipActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.getBooleanExtra("is_serviceing", true));

        // toBeDecidedOrder selects the orders tab, which is page 1 of the pager.
        page.send("goToMsgDetail", link("toBeDecidedOrder", "goToMsgDetail"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.tv_tab_orders).isSelected());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());

        click(R.id.tv_tab_home);
        // A pull on the refresh frame makes the app evaluate a refreshHomeData call, which must
        // carry 10004.
        pullDown(activity.findViewById(R.id.ptr_home_h5_refresh));
        String call = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(call, call.contains("refreshHomeData") && call.contains("10004"));
    }

    @Test
    public void anUpdateIsDownloadedAndInstalled() throws Exception {
        // Version 2, named 1.1, not forced, with a three-byte file to download; the dialog shows
        // its notes.
        server.publishVersion(2, "1.1", "修复了一些问题", false, new byte[] {1, 2, 3});
        activity = start(MaLiActivity.class);
        Dialog dialog = awaitDialog(null);
        assertTrue(dialogText(dialog).contains("修复了一些问题"));
        click(dialog.findViewById(R.id.btn_custom_dialog_positive));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The app stores the download id under updateDownId, and the shadow DownloadManager
        // returns the request for that id.
        long id = Long.parseLong(UserSession.getCommonString(app, "updateDownId"));
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(server.url() + "files/ownerclient-1.1.apk", shadowOf(request).getUri().toString());
        assertEquals(app.getString(R.string.down_start_str), ShadowToast.getTextOfLatestToast());

        // Marking the download done and broadcasting its completion drives the app's receiver,
        // which then starts the installer.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Exactly one activity has been started: the installer.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theUpdateDialogComesOnceADayFiveTimesAtMostUnlessForced() throws Exception {
        server.publishVersion(2, "1.1", "可选更新", false, null);
        activity = start(MaLiActivity.class);
        Dialog first = awaitDialog(null);
        first.dismiss();
        // On the same day no new dialog appears, and the latest one is still the first.
        showHomeAgain();
        assertSame(first, ShadowDialog.getLatestDialog());

        // updateShow holds the last show time in ms. Moving it back 86400000 ms, one day, allows a
        // new show, and that show raises updateNumber to 2.
        UserSession.putCommonString(app, "updateShow", String.valueOf(System.currentTimeMillis() - 86400000L));
        showHomeAgain();
        Dialog second = awaitDialog(first);
        second.dismiss();
        assertEquals("2", UserSession.getCommonString(app, "updateNumber"));

        // With updateNumber at 5 and a day passed, no dialog appears: five shows is the cap.
        UserSession.putCommonString(app, "updateNumber", "5");
        UserSession.putCommonString(app, "updateShow", String.valueOf(System.currentTimeMillis() - 86400000L));
        showHomeAgain();
        assertSame(second, ShadowDialog.getLatestDialog());

        // A forced version 3 shows despite the count. It cannot be cancelled, its positive button
        // leaves it open, and it returns on the next visit home.
        server.publishVersion(3, "1.2", "必须更新", true, null);
        showHomeAgain();
        Dialog forced = awaitDialog(second);
        assertFalse(shadowOf(forced).isCancelable());
        click(forced.findViewById(R.id.btn_custom_dialog_positive));
        assertTrue(forced.isShowing());
        showHomeAgain();
        awaitDialog(forced);
    }

    @Test
    public void withoutNetworkTheHomeTabSaysSoAndReloadsWhenItReturns() throws Exception {
        // The server is stopped before start, so the first home requests fail.
        server.stop();
        activity = start(MaLiActivity.class);
        // Clears the active network and broadcasts the change. Home shows its no-network image in
        // place of the web view, and the goods popup has no OK button since no types loaded.
        setNetwork(false);
        assertTrue(activity.findViewById(R.id.iv_notNetWork).isShown());
        assertFalse(activity.findViewById(R.id.webview_home_h5_view).isShown());
        click(R.id.tv_home_goods_category);
        final View goods = popup();
        assertFalse(goods.findViewById(R.id.btn_ok).isShown());

        server.start();
        // The app still points at this server object, so starting it again and reporting a
        // connection lets the goods types and the home page load.
        setNetwork(true);
        await("goods types", () -> goods.findViewById(R.id.btn_ok).isShown() && find(goods, "机械设备") != null);
        goods.findViewById(R.id.btn_ok).performClick();
        await("the home page", () -> activity.findViewById(R.id.webview_home_h5_view).isShown());
        assertFalse(activity.findViewById(R.id.iv_notNetWork).isShown());
        // The city picker loads its provinces again after the reconnect.
        pickCity(R.id.tv_start, "广东", "深圳");
    }

    // ---------- helpers ----------

    private void fillForm(String startProvince, String startCity, String arriveProvince, String arriveCity,
                          String weight, String... goods) throws Exception {
        // Fields are filled in form order. Goods names are tapped in the given order, so repeating
        // a name takes it off again. The await on the first name waits for the server's types to
        // load.
        pickCity(R.id.tv_start, startProvince, startCity);
        pickCity(R.id.tv_terminal, arriveProvince, arriveCity);
        typeWeight(weight);
        click(R.id.tv_home_goods_category);
        final View panel = popup();
        await("goods types", () -> find(panel, goods[0]) != null);
        for (String name : goods) {
            click(find(panel, name));
        }
        click(panel.findViewById(R.id.btn_ok));
    }

    /** A province, then (unless it is a municipality) one of its cities. */
    private void pickCity(int field, String province, String city) throws Exception {
        click(field);
        final View pop = popup();
        await("provinces", () -> find(pop, province) != null);
        click(find(pop, province));
        if (city != null) {
            await("cities", () -> find(pop, city) != null);
            click(find(pop, city));
        }
        // A municipality's field shows the province name.
        assertEquals(city == null ? province : city, text(field));
    }

    private void typeWeight(String weight) {
        click(R.id.tv_home_weight);
        View keys = popup();
        // split("") gives one key per character, so "12.5" becomes 1, 2, . and 5.
        type(keys, weight.split(""));
        click(keys.findViewById(R.id.tv_number_popwindow_ok));
    }

    private static void type(View keys, String... typed) {
        RecyclerView pad = keys.findViewById(R.id.rv_number_popwindow);
        for (String key : typed) {
            // the last key, "del", is drawn as an image
            click(key.equals("del") ? pad.findViewHolderForAdapterPosition(11).itemView : find(pad, key));
        }
    }

    private void assertToastOnSubmit(int message) {
        click(R.id.btn_home_find_car_submit);
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private Dialog submitForDialog() throws Exception {
        // The dialog shown before the click is remembered, so awaitDialog waits for a new one and
        // does not return an earlier dialog still on record.
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.btn_home_find_car_submit);
        return awaitDialog(before);
    }

    private static Dialog awaitDialog(Dialog before) throws Exception {
        // A dialog is taken only when it is a BaseDialog, differs from before and is showing; a
        // null before accepts the first one that appears.
        await("a dialog", () -> ShadowDialog.getLatestDialog() instanceof BaseDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(Dialog dialog) {
        // List.toString joins the texts as "[a, b]", so a contains check can match any one of
        // them.
        return visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    /** The order screen opened through MA_LI_ORDER; gives the new order's id. */
    private long awaitOrderOpened() throws Exception {
        // peek leaves the intent in place for the get that follows.
        await("order/create", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), resolve(intent));
        assertTrue(intent.getBooleanExtra("create_new_order", false));
        assertTrue(intent.getBooleanExtra("to_order_list", false));
        // Gives 0 if the extra is absent.
        return intent.getLongExtra("orderId", 0);
    }

    private String resolve(Intent intent) {
        // Asks the package manager which activity answers the intent; this handles intents that
        // name an action instead of a class.
        return app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    /** Leaves the home tab and comes back: the version is checked again. */
    private void showHomeAgain() throws Exception {
        click(R.id.tv_tab_orders);
        click(R.id.tv_tab_home);
        settle();
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info reads as offline, and a connected Wi-Fi info reads as online;
        // the broadcast lets the app's receiver notice the change.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pullDown(View frame) {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Every event is at x=100 with the same time: down at y=10, moves to 60 and 400, then
            // up at 400. This is a 390-pixel drag that the frame takes as a pull.
            frame.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], 100, step[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the server answer anything that was asked. */
    private static void settle() throws Exception {
        // About 300 ms of idling and sleeping, in 15 rounds of 20 ms, then a final idle for
        // anything that arrived during the last sleep. It is used where there is nothing to await.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String link(String linkStr, String functionName) {
        // Values go in unescaped; for example link("goToAuth", "goToMsgDetail") gives
        // {"linkStr":"goToAuth","functionName":"goToMsgDetail"}.
        return "{\"linkStr\":\"" + linkStr + "\",\"functionName\":\"" + functionName + "\"}";
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view, or the row or cell it is drawn in. */
    public static void click(View view) {
        // Idles first so pending posts have run. It then climbs to the nearest ancestor with a
        // click listener, so a TextView found by its text clicks its row or cell. This static
        // method hides AppTestBase.click inside this class.
        shadowOf(Looper.getMainLooper()).idle();
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick returns true only when a listener ran.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View popup() {
        // The content of the popup window shown last, so it must be called right after the click
        // that opened it.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The first view under view whose text is the given one. */
    private static View find(View view, String text) {
        // Searches depth first with children in index order and returns null when nothing matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
