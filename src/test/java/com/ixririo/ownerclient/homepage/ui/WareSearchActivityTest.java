/*
 * Drives the warehouse picker screen against the test server for a logged-in CERTIFIED user in
 * region 3301. The tests type searches and tap result rows, hot tags and the add and cancel
 * buttons. They then check the result the screen returns, whether the choice was kept in the
 * stored warehouse history, and how paging fills the list.
 */
package com.ixririo.ownerclient.homepage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixririo.ownerclient.OrderTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.comm.util.UserSession;
import com.ixririo.ownerclient.profile.wh.AddWarehouseActivity;
import com.ixririo.ownerclient.store.adapter.StoreItem;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WareSearchActivityTest extends OrderTestBase {

    private WareSearchActivity search;

    /** The search as the supplement screen opens it for the sender's warehouse in Hangzhou. */
    private void open() throws Exception {
        login(CERTIFIED);
        search = start(WareSearchActivity.class, new Intent(app, WareSearchActivity.class)
                .putExtra("regionId", 3301).putExtra("city", "杭州").putExtra("type", 1));
        // Waits until both the list and the tag layout are filled before any test acts.
        await("the warehouses and tags", () -> search.getListView().getCount() > 1
                && ((ViewGroup) search.findViewById(R.id.ft_hot_warehouse)).getChildCount() > 0);
    }

    private void type(String text) {
        // The field is clicked before the text is set, as a user would focus it first.
        click(search.findViewById(R.id.et_search_warehouse));
        ((EditText) search.findViewById(R.id.et_search_warehouse)).setText(text);
    }

    @Test
    public void typingSearchesAndTheRowChosenGoesToTheHistory() throws Exception {
        open();
        type("滨江");
        // While a search result is shown, the hot-tag and history panel is hidden; this query
        // matches two rows.
        await("the search result", () -> !search.findViewById(R.id.ll_search_hot_history).isShown()
                && search.getListView().getAdapter().getCount() == 2);
        pickRow(search, "滨江配送中心");
        // A picked row is returned with its id and also added to the warehouse history preference.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("1003", shadowOf(search).getResultIntent().getStringExtra("strg_id"));
        assertTrue(UserSession.getUserPrefString(app, "warehouse").contains("滨江配送中心"));
    }

    @Test
    public void aTagIsReturnedWithoutGoingToTheHistory() throws Exception {
        open();
        ((ViewGroup) search.findViewById(R.id.ft_hot_warehouse)).getChildAt(0).performClick();
        // A tag finishes the screen at once, with no wait, and leaves the history preference
        // unset.
        assertTrue(search.isFinishing());
        assertEquals("下沙物流园仓库", shadowOf(search).getResultIntent().getStringExtra("strg_name"));
        assertNull(UserSession.getUserPrefString(app, "warehouse"));
    }

    @Test
    public void nothingFoundOffersToAddTheWarehouseWhichIsReturned() throws Exception {
        open();
        type("无此仓库");
        await("nothing found", () -> search.findViewById(R.id.ll_search_warehouse_no).isShown());
        click(search.findViewById(R.id.tv_search_add_warehouse));
        // The search screen only asks for the form. The test starts the form itself with that
        // intent and later hands the form's result back through receiveResult.
        Intent add = shadowOf(search).getNextStartedActivity();
        AddWarehouseActivity form = start(AddWarehouseActivity.class, add);
        // The city the search was opened with is carried over to the form.
        assertEquals("杭州", text(form.getWindow().getDecorView(), R.id.tv_update_ware_city));
        ((EditText) form.findViewById(R.id.et_update_ware_name)).setText("新建一号仓");
        ((EditText) form.findViewById(R.id.et_update_ware_addr)).setText("杭州市上城区解放路9号");
        click(form.findViewById(R.id.tv_update_warehouse));
        await("the new warehouse", () -> form.isFinishing());
        shadowOf(search).receiveResult(add, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The new warehouse is returned straight away, so the search screen finishes with its
        // name.
        assertTrue(search.isFinishing());
        assertEquals("新建一号仓", shadowOf(search).getResultIntent().getStringExtra("strg_name"));
    }

    @Test
    public void cancellingAFruitlessSearchShowsTheWarehousesAgain() throws Exception {
        open();
        type("无此仓库");
        await("nothing found", () -> search.findViewById(R.id.ll_search_warehouse_no).isShown());
        click(search.findViewById(R.id.tv_search_warehouse_cancel));
        // Cancel hides the nothing-found panel and brings the full list back.
        await("the warehouses again", () -> search.getListView().isShown() && search.getListView().getCount() > 1);
        assertFalse(search.findViewById(R.id.ll_search_warehouse_no).isShown());
    }

    /**
     * Counts only rows that hold a store. Other list items are left out, so this number can differ
     * from the raw count used in open.
     */
    private int warehouseRows() {
        int rows = 0;
        for (int i = 0; i < search.getListView().getCount(); i++) {
            Object item = search.getListView().getItemAtPosition(i);
            rows += item instanceof StoreItem && ((StoreItem) item).getStore() != null ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void warehousesComeTwentyAPageWithLoadMoreAndRefresh() throws Exception {
        login(CERTIFIED);
        for (int i = 0; i < 16; i++) {
            // Sixteen more warehouses are added before the screen opens so the list runs past one
            // page.
            HttpService.getInstance().addStorage("name=Own" + i + "&regionId=3301&address=Addr" + i).toBlocking().first();
        }
        open();
        assertEquals(20, warehouseRows());
        PtrFrameLayout frame = (PtrFrameLayout) search.findViewById(R.id.ptr_warehouse_search);
        frame.autoLoadMore();
        // The first page holds twenty, and loading more adds only one, so the region has
        // twenty-one warehouses in all.
        await("the second page", () -> warehouseRows() == 21);
        frame.autoRefresh();
        // A refresh replaces the list with the first page instead of appending to it.
        await("the first page again", () -> warehouseRows() == 20);
    }
}
