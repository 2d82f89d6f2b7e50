/*
 * Drives the order tab of the main screen through Robolectric against the local API server. Each
 * test logs in or stays logged out, opens the order tab and waits on the view pager's status
 * pages. It then clicks rows, dialogs and pull-to-refresh frames as a user would. Helpers find a
 * status page by its "Order" plus position tag, then its RecyclerView, then a row by order id, so
 * assertions read as rows per page and intents started. Every test sets the activity field before
 * any helper runs, because the helpers read it without a null check.
 */
package com.ixririo.ownerclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.order.ui.OrderDetailActivity;
import com.ixririo.ownerclient.order.ui.OrderMsgSupplementActivity;
import com.ixririo.ownerclient.order.ui.OrderPayActivity;
import com.ixririo.ownerclient.order.ui.OrderTracksActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class OrdersFragmentTest extends OrderTestBase {

    /**
     * Set by showOrders or directly by a test. Every page, list and row helper reads it, so
     * calling them before it is assigned throws a NullPointerException.
     */
    private MaLiActivity activity;

    private View page(int position) {
        // Looks the page up by tag rather than by index. A page the pager has not created yet
        // gives null, which the awaits read as "not ready".
        return ((ViewPager) activity.findViewById(R.id.viewpager)).findViewWithTag("Order" + position);
    }

    private RecyclerView list(int position) {
        // Throws if the page is not attached, so callers first wait on page(...) being non-null.
        return (RecyclerView) page(position).findViewById(R.id.lv_orderds);
    }

    private int rows(int position) {
        // Counts the adapter's items, not laid-out children, so rows scrolled off screen count
        // too, e.g. 21 after a load more.
        return list(position).getAdapter().getItemCount();
    }

    private View row(int position, long orderId) {
        // A null result means the order is not in that list; the tests assert on that.
        return row(list(position), orderId);
    }

    private Intent clickInRow(long orderId, int viewId) {
        // Always searches the tab the pager shows now, so a test that switched tabs clicks rows
        // there.
        View row = row(((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem(), orderId);
        (viewId == 0 ? row : row.findViewById(viewId)).performClick();
        // Takes the next started intent off Robolectric's queue, so each click's intent is read
        // once. It is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void showOrders() throws Exception {
        activity = start(MaLiActivity.class);
        activity.findViewById(R.id.tv_tab_orders).performClick();
        // Waits for attached child views, not just an item count, so rows exist as views before a
        // test clicks into them.
        await("the order list", () -> page(0) != null && list(0).getChildCount() > 0);
    }

    private void createOrders(int count) {
        for (int i = 0; i < count; i++) {
            // Each create must answer code 0. toBlocking().first() makes the loop sequential, so
            // every order exists before the screen opens.
            assertEquals(0, HttpService.getInstance()
                    .createOrder("startId=3301&arriveId=3201&weight=1&cargoCtgryId=[1]").toBlocking().first().getCode());
        }
    }

    @Test
    public void statusPagesLoadTwentyAPageRefreshLoadMoreAndTheBadge() throws Exception {
        login(CERTIFIED);
        // These 14 orders plus the seeded ones must fill more than one page: 20 rows first, then
        // 21 after load more.
        createOrders(14);
        server.setOrderStatus(2001, 1);
        activity = start(MaLiActivity.class);
        activity.findViewById(R.id.tv_tab_orders).performClick();
        await("first page", () -> page(0) != null && rows(0) == 20);
        // The badge must show on first load. It must be gone after order 2001's detail is fetched
        // and the list refreshed.
        assertTrue(activity.findViewById(R.id.iv_tab_order_badge).isShown());

        final PtrFrameLayout frame = (PtrFrameLayout) page(0);
        frame.autoLoadMore();
        await("second page", () -> rows(0) == 21);
        // Fetches the detail directly through HttpService, not through the UI; the later refresh
        // then expects the badge to clear.
        HttpService.getInstance().getOrderDetail(2001).toBlocking().first();
        // A refresh goes back to a single page, so the count falls from 21 to 20.
        frame.autoRefresh();
        await("refresh", () -> rows(0) == 20 && !activity.findViewById(R.id.iv_tab_order_badge).isShown());
    }

    @Test
    public void rowActionsOpenTheOrderScreensAndAcceptCompletesTheOrder() throws Exception {
        login(CERTIFIED);
        showOrders();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // A viewId of 0 clicks the row itself rather than a child view.
        assertEquals(OrderDetailActivity.class.getName(), clickInRow(2004, 0).getComponent().getClassName());
        Intent pay = clickInRow(2004, R.id.tv_order_pay);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets orderId as a long extra, while the track screen below gets it as a
        // String. Both types are pinned.
        assertEquals(2004L, pay.getLongExtra("orderId", 0));
        assertEquals(OrderMsgSupplementActivity.class.getName(),
                clickInRow(2001, R.id.tv_order_supplement_msg).getComponent().getClassName());
        Intent track = clickInRow(2002, R.id.tv_track_order);
        assertEquals(OrderTracksActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("2002", track.getStringExtra("orderId"));

        // Tab 4 is where order 2005 shows its acceptance button; the await lets that page load
        // first.
        pager.setCurrentItem(4);
        await("the orders to check", () -> row(4, 2005) != null);
        row(4, 2005).findViewById(R.id.tv_order_acceptance).performClick();
        // Confirms through the dialog's btn_ positive button. The screen must then return to tab 0
        // with 2005 showing the new status text.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_dialog_positive).performClick();
        await("back on the first tab", () -> pager.getCurrentItem() == 0 && row(0, 2005) != null
                && "已完成".equals(text(row(0, 2005), R.id.tv_order_status)));
    }

    @Test
    public void deleteReloadsTheTabThatIsShown() throws Exception {
        login(CERTIFIED);
        showOrders();
        row(0, 2003).findViewById(R.id.tv_delete_order).performClick();
        // The delete dialog's confirm view is tv_custom_dialog_positive, not the btn_ id used for
        // acceptance.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_positive).performClick();
        // the owner moves on to the unpaid orders before the delete is answered
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
        await("the unpaid orders", () -> rows(3) == 2);
        // The sleep and looper idle let a late delete reply and its reload run. The count is then
        // checked again, so that reload must not replace tab 3's rows.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows(3));
        assertTrue(row(3, 2004) != null && row(3, 2007) != null);
    }

    @Test
    public void deleteAfterLoadMoreReloadsFromTheFirstPage() throws Exception {
        login(CERTIFIED);
        createOrders(14);
        showOrders();
        await("first page", () -> rows(0) == 20);
        ((PtrFrameLayout) page(0)).autoLoadMore();
        await("second page", () -> rows(0) == 21);
        // Order 2003 only comes with the second page. Scrolling to index 20 binds its row view.
        list(0).scrollToPosition(20);
        await("the cancelled order", () -> row(0, 2003) != null);
        row(0, 2003).findViewById(R.id.tv_delete_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_positive).performClick();
        // After the delete the list reloads from page one, giving 20 rows rather than the 21
        // loaded minus one.
        await("the list without the order", () -> rows(0) == 20 && row(0, 2003) == null);
    }

    @Test
    public void aScreenThatChangedTheOrderReloadsTheList() throws Exception {
        login(CERTIFIED);
        showOrders();
        Intent detail = clickInRow(2002, 0);
        // The status changes on the server before the result arrives, so only a reload can show
        // the new text.
        server.setOrderStatus(2002, 3);
        // Delivers the detail screen's result with update_data true, as that screen reports a
        // change.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("update_data", true));
        await("the reloaded row", () -> row(0, 2002) != null
                && "待付款".equals(text(row(0, 2002), R.id.tv_order_status)));
    }

    @Test
    public void loggedOutTheTabsAreShownButDoNotRespond() {
        activity = start(MaLiActivity.class);
        activity.findViewById(R.id.tv_tab_orders).performClick();
        // The first child of tab_orders holds one view per status tab, five in all.
        LinearLayout strip = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.tab_orders)).getChildAt(0);
        assertEquals(5, strip.getChildCount());
        // Logged out, the tabs exist but are not clickable and the search icon is not shown.
        assertFalse(strip.getChildAt(1).isClickable());
        assertFalse(activity.findViewById(R.id.iv_order_search).isShown());
    }
}
