/*
 * Robolectric tests for CERTIFIED's warehouses against the fake server: adding one through the
 * two-step city popup, keeping a name with "&" whole, and editing and then deleting the seeded
 * 张三自有仓. Each test drives the add or edit screen and waits for it to finish. It then checks the
 * toast and reads the server's copy back through serverStores, which goes to the server directly
 * and not through the screens. The list screen is paused and resumed so that it reloads and shows
 * the change.
 */
package com.ixririo.ownerclient.profile.wh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixririo.ownerclient.ProfileTestBase;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.HttpService;
import com.ixririo.ownerclient.homepage.model.CityBean;
import com.ixririo.ownerclient.store.model.StoreData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class WarehouseActivityTest extends ProfileTestBase {

    /** The names of the owner's warehouses on the server. */
    private List<String> serverStores() {
        List<String> names = new ArrayList<>();
        // Asks the server directly, blocking on the RxJava call, for user 10001's stores,
        // CERTIFIED's as the seeded 张三自有仓 shows.
        for (StoreData.StoreBean store : HttpService.getInstance().getStore(10001).toBlocking().first().getData()) {
            // Joins name, region id and address as "name@region:address", so one string compare
            // checks all three fields.
            names.add(store.getName() + "@" + store.getRegionId() + ":" + store.getAddress());
        }
        return names;
    }

    /** Taps the place of this short name in the city popup that shows. */
    @SuppressWarnings("unchecked")
    private void pickInPopup(String shortName) throws Exception {
        // Reads the popup shown last; after a province is picked, the same list is refilled with
        // that province's cities.
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_city);
        // Scans the adapter's data, not the laid-out rows, so a place off screen is still found by
        // index.
        BaseQuickAdapter<CityBean.DataBean, ?> adapter = (BaseQuickAdapter<CityBean.DataBean, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (shortName.equals(adapter.getData().get(i).getShortName())) {
                clickItem(list, i);
                return;
            }
        }
        // Fails loudly if the place is missing, instead of going on with nothing picked.
        throw new AssertionError(shortName + " not in the popup");
    }

    private boolean popupShows(String shortName) throws Exception {
        // Returns false while the popup still lists provinces, which lets await wait for the city
        // list to load.
        RecyclerView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_city);
        for (Object place : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            if (shortName.equals(((CityBean.DataBean) place).getShortName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void warehouseAddedFromTheMeTabWithTheCityPopupShowsInTheList() throws Exception {
        Intent intent = clickRow(openMeTab(CERTIFIED), "我的货主仓");
        ActivityController<WarehouseActivity> controller = control(WarehouseActivity.class, intent);
        WarehouseActivity list = controller.get();
        // The seeded 张三自有仓 row shows once the list has loaded.
        await("list", () -> find(list.getListView(), "张三自有仓") != null);

        list.findViewById(R.id.tv_add_warehouse).performClick();
        // The add screen is started for a result, so its RESULT_OK goes back to the list.
        AddWarehouseActivity add = follow(shadowOf(list).getNextStartedActivityForResult().intent);
        // Waits for the private provinceList field to be filled; tapping the city field earlier
        // would open a popup with no provinces to pick.
        await("provinces", () -> field(add, "provinceList") != null);
        tap(add.findViewById(R.id.ll_update_ware_city));
        pickInPopup("浙江");
        await("cities", () -> popupShows("宁波"));
        pickInPopup("宁波");
        // Only the city's short name shows in the field, not its province.
        assertEquals("宁波", ((TextView) add.findViewById(R.id.tv_update_ware_city)).getText().toString());
        ((EditText) add.findViewById(R.id.et_update_ware_name)).setText("宁波港口仓");
        ((EditText) add.findViewById(R.id.et_update_ware_addr)).setText("宁波市北仑区新港路1号");
        tap(add.findViewById(R.id.tv_update_warehouse));
        await("added", add::isFinishing);
        assertEquals("仓库添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(add).getResultCode());

        // Pausing and resuming makes the list load again from the server, which brings in the new
        // row.
        controller.pause().resume();
        await("new row", () -> find(list.getListView(), "宁波港口仓") != null);
        // The stored record has the picked city's region id, 3302, between the name and the
        // address.
        assertTrue(serverStores().contains("宁波港口仓@3302:宁波市北仑区新港路1号"));
    }

    @Test
    public void warehouseNameWithAnAmpersandIsStoredWhole() throws Exception {
        login(CERTIFIED);
        AddWarehouseActivity add = start(AddWarehouseActivity.class);
        await("provinces", () -> field(add, "provinceList") != null);
        tap(add.findViewById(R.id.ll_update_ware_city));
        pickInPopup("浙江");
        await("cities", () -> popupShows("宁波"));
        pickInPopup("宁波");
        ((EditText) add.findViewById(R.id.et_update_ware_name)).setText("A&B仓");
        ((EditText) add.findViewById(R.id.et_update_ware_addr)).setText("宁波市北仑区新港路1号");
        tap(add.findViewById(R.id.tv_update_warehouse));
        await("added", add::isFinishing);
        // The message prints the server's list, so a failure shows how the name was stored.
        assertTrue(serverStores().toString(), serverStores().contains("A&B仓@3302:宁波市北仑区新港路1号"));
    }

    @Test
    public void warehouseIsCheckedEditedAndDeleted() throws Exception {
        login(CERTIFIED);
        ActivityController<WarehouseActivity> controller = control(WarehouseActivity.class,
                new Intent(app, WarehouseActivity.class));
        WarehouseActivity list = controller.get();
        await("list", () -> find(list.getListView(), "张三自有仓") != null);
        ListView rows = list.getListView();
        TextView name = find(rows, "张三自有仓");
        // performItemClick needs the row's position and id, both taken from the row that shows the
        // name.
        int position = rows.getPositionForView(name);
        rows.performItemClick(name, position, rows.getItemIdAtPosition(position));
        // Kept so the edit screen can be opened a second time for the delete.
        Intent editIntent = shadowOf(app).getNextStartedActivity();

        WarehEditActivity edit = follow(editIntent);
        EditText nameField = edit.findViewById(R.id.et_update_ware_name);
        assertEquals("张三自有仓", nameField.getText().toString());
        nameField.setText("");
        tap(edit.findViewById(R.id.tv_update_warehouse));
        // An empty name is refused before any request, so the toast is there without an await.
        assertEquals("请填写仓库名称", ShadowToast.getTextOfLatestToast());
        nameField.setText("张三西湖仓");
        tap(edit.findViewById(R.id.tv_update_warehouse));
        await("edited", edit::isFinishing);
        assertEquals("仓库修改成功", ShadowToast.getTextOfLatestToast());
        // The only warehouse is renamed; its region 3301 and address are unchanged.
        assertEquals("[张三西湖仓@3301:杭州市西湖区文三路50号]", serverStores().toString());

        WarehEditActivity again = follow(editIntent);
        tap(again.findViewById(R.id.tv_update_del_ware));
        // The delete asks for confirmation in a dialog; its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_custom_dialog_positive).performClick();
        await("deleted", again::isFinishing);
        assertEquals("仓库删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(serverStores().isEmpty());
        controller.pause().resume();
        // With nothing left, the reloaded list shows its no-warehouse view.
        await("empty list", () -> list.findViewById(R.id.ll_warehouse_no).isShown());
    }
}
