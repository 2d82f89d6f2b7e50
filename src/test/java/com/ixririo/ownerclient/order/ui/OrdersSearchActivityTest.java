/*
 * Tests for OrdersSearchActivity. `open` waits until the activity's private province list has
 * loaded. `pick` then chooses places in the city popup by short name, waiting for each level of
 * the list to load. After a search, rows are found by order id and the tests check opening,
 * accepting, deleting and repeating searches. The back button first returns from the results to
 * the search form, and only a second back leaves for the orders tab.
 */
package com.ixririo.ownerclient.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.OrderTestBase;
import com.ixririo.ownerclient.MaLiActivity;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.homepage.model.CityBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * RecyclerView creates child views only for rows that fit the screen, so a 2400dp-tall screen
 * makes every result row findable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class OrdersSearchActivityTest extends OrderTestBase {

    private OrdersSearchActivity activity;

    private void open() throws Exception {
        login(CERTIFIED);
        activity = start(OrdersSearchActivity.class);
        // cityList is private, so it is read through reflection. Waiting for it to be non-empty
        // keeps `pick` from opening an empty picker.
        final Field provinces = OrdersSearchActivity.class.getDeclaredField("cityList");
        provinces.setAccessible(true);
        await("the provinces", () -> !((List<?>) provinces.get(activity)).isEmpty());
    }

    /** Taps the trigger, then in the picker each of the names in turn (a province, then its city). */
    private void pick(int trigger, String... names) throws Exception {
        click(activity.findViewById(trigger));
        RecyclerView grid = (RecyclerView) shadowOf(app).getLatestPopupWindow()
                .getContentView().findViewById(R.id.rv_city);
        for (final String name : names) {
            // The adapter is read again for each name. After a province is clicked the grid shows
            // its cities, which may load later than the click.
            final BaseQuickAdapter adapter = (BaseQuickAdapter) grid.getAdapter();
            // Waits until the name is in the list, then clicks at the position found.
            await(name, () -> position(adapter, name) >= 0);
            clickItem(grid, position(adapter, name));
        }
    }

    /**
     * Linear search by short name. It returns -1 when the name is absent, which keeps the wait in
     * `pick` going.
     */
    private static int position(BaseQuickAdapter adapter, String name) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (name.equals(((CityBean.DataBean) adapter.getItem(i)).getShortName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives null until the row for that order is on screen, which the waits below rely on.
     */
    private View row(long orderId) {
        return row((RecyclerView) activity.findViewById(R.id.rv_orders_search), orderId);
    }

    @Test
    public void searchesByDepartureAndArrivalCityAndOpensARow() throws Exception {
        open();
        // A province and then its city set the departure. A single name is enough for a place
        // picked alone, as with the arrival.
        pick(R.id.ll_departure, "浙江", "杭州");
        pick(R.id.ll_terminal, "上海");
        assertEquals("杭州", text(activity.getWindow().getDecorView(), R.id.tv_departure));
        click(activity.findViewById(R.id.tv_search));
        await("the orders found", () -> row(2002) != null);
        // Exactly one order matches both cities.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_orders_search)).getAdapter().getItemCount());

        row(2002).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2002L, detail.getLongExtra("orderId", 0));
    }

    @Test
    public void oneCityAloneSearchesAndAcceptReloadsTheResult() throws Exception {
        open();
        pick(R.id.ll_departure, "上海");
        click(activity.findViewById(R.id.tv_search));
        // A departure city alone is enough to search.
        await("the orders from there", () -> row(2005) != null);
        row(2005).findViewById(R.id.tv_order_acceptance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom_dialog_positive).performClick();
        // The list reloads after acceptance, so the row is looked up again each time while waiting
        // for its completed status.
        await("the accepted order", () -> "已完成".equals(text(row(2005), R.id.tv_order_status)));

        click(activity.findViewById(R.id.tv_go_back));
        // The first back only leaves the results, so the search button is visible again.
        assertTrue(activity.findViewById(R.id.tv_search).isShown());
        click(activity.findViewById(R.id.tv_go_back));
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaLiActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("position", 0));
    }

    @Test
    public void aSecondSearchReplacesTheRowsOfTheFirst() throws Exception {
        open();
        pick(R.id.ll_departure, "上海");
        click(activity.findViewById(R.id.tv_search));
        await("the orders from there", () -> row(2005) != null);
        ((PtrFrameLayout) activity.findViewById(R.id.ptr_orders_list)).autoLoadMore();
        click(activity.findViewById(R.id.tv_go_back));
        pick(R.id.ll_departure, "江苏", "苏州");
        click(activity.findViewById(R.id.tv_search));
        await("the orders from Suzhou", () -> row(2003) != null);
        // The second search replaces the earlier rows, extra page included, instead of adding to
        // them.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_orders_search)).getAdapter().getItemCount());
    }

    @Test
    public void deletingAnOrderLeavesForTheOrdersTab() throws Exception {
        open();
        pick(R.id.ll_departure, "江苏", "苏州");
        click(activity.findViewById(R.id.tv_search));
        await("the cancelled order", () -> row(2003) != null);
        row(2003).findViewById(R.id.tv_delete_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_positive).performClick();
        // After the delete is confirmed, the screen finishes and heads for position 1 straight
        // away.
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("position", 0));
        // The server's order list for this query is empty once the delete has gone through.
        await("the delete", () -> HttpService.getInstance().getOrderList("32", "", 1).toBlocking().first()
                .getData().getPage().getList().isEmpty());
    }
}
