/*
 * Follows the same loading path as WarehouseAdapter, but each row writes the warehouse name into
 * tv_flow_tag_item, and both the incoming response and every added bean are logged. addWarehouses
 * expands each DataBean with convertToMap and appends every bean of every list through addData;
 * the CommData overload casts and delegates.
 */
package com.ixririo.ownerclient.homepage.adapter;

import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.profile.wh.WarehouseData;

import java.util.List;
import java.util.Map;

public class WarehouseRVAdapter extends BaseQuickAdapter<WarehouseData.WarehouseBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, WarehouseData.WarehouseBean item) {
        fillItem(helper, item);
    }

    public WarehouseRVAdapter(int layoutResId, List<WarehouseData.WarehouseBean> data) {
        super(layoutResId, data);
    }

    public WarehouseRVAdapter(List<WarehouseData.WarehouseBean> data) {
        super(data);
    }

    public WarehouseRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void fillItem(final BaseViewHolder helper, WarehouseData.WarehouseBean item) {
        Log.i("WarehouseAdapter", "------convert: item: " + (item));
        // Binds by the tv_flow_tag_item id, so the layout given to the constructor must contain a
        // view with that id.
        helper.setText(R.id.tv_flow_tag_item, item.getName());
    }

    public void addWarehouses(WarehouseData data) {
        Log.i("WarehouseAdapter", "------updateDataSet: data: " + data);
        List<WarehouseData.DataBean> mDataWarehouses = data.getData();
        int length = mDataWarehouses.size();
        for (int i = 0; i < length; i++) {
            // For a response of two DataBeans whose maps hold 3 and 2 beans, five rows are
            // appended, the first DataBean's three first.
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
                Log.i("WarehouseAdapter", "------traversalMap: item: " + (item));
                addData(item);
            }
        }
    }

    public void addWarehouses(CommData data) {
        // Throws ClassCastException unless the CommData passed is a WarehouseData.
        addWarehouses(((WarehouseData) data));
    }
}
