/*
 * Lists warehouse names in a BaseQuickAdapter list. addWarehouses turns each DataBean of a
 * WarehouseData response into a map of lists via convertToMap and appends every bean of every list
 * with addData, so one response can add rows from several groups. The CommData overload only casts
 * and delegates.
 */
package com.ixririo.ownerclient.homepage.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.profile.wh.WarehouseData;

import java.util.List;
import java.util.Map;

public class WarehouseAdapter extends BaseQuickAdapter<WarehouseData.WarehouseBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, WarehouseData.WarehouseBean item) {
        fillItem(helper, item);
    }

    public WarehouseAdapter(int layoutResId, List<WarehouseData.WarehouseBean> data) {
        super(layoutResId, data);
    }

    public WarehouseAdapter(List<WarehouseData.WarehouseBean> data) {
        super(data);
    }

    public WarehouseAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void fillItem(final BaseViewHolder helper, WarehouseData.WarehouseBean item) {
        helper.setText(R.id.tv_recycler_item_warehouse, item.getName());
    }

    public void addWarehouses(WarehouseData data) {
        List<WarehouseData.DataBean> mDataWarehouses = data.getData();
        int length = mDataWarehouses.size();
        for (int i = 0; i < length; i++) {
            // Rows are appended in DataBean order, and within one DataBean in the iteration order
            // of the map convertToMap returns.
            Map<String, List<?>> map = mDataWarehouses.get(i).convertToMap();
            addWarehousesFromMap(map);
        }
    }

    private void addWarehousesFromMap(Map<String, List<?>> map) {
        int length = map.size();
        for (String key : map.keySet()) {
            List<WarehouseData.WarehouseBean> list = (List<WarehouseData.WarehouseBean>) map.get(key);
            for (int i = 0 ; i < list.size() ; i++) {
                WarehouseData.WarehouseBean item = list.get(i);
                addData(item);
            }
        }
    }

    public void addWarehouses(CommData data) {
        // The argument must actually be a WarehouseData; any other CommData makes this cast throw
        // ClassCastException.
        addWarehouses(((WarehouseData) data));
    }
}
