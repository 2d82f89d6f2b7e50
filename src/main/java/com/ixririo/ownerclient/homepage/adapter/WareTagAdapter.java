/*
 * Shows warehouse entries, one name per row, fed from a HotAndhistoryData response. addHotStores
 * and addHistoryStores append that response's hot or history list to the adapter's items,
 * clearStores empties them, and getView inflates or reuses a row before bindView writes the item's
 * name. Rows keep their TextView in a ViewHolder tag so a reused row skips the lookup.
 */
package com.ixririo.ownerclient.homepage.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.homepage.model.HotAndhistoryData;
import com.ixririo.ownerclient.profile.wh.WarehouseData;

import java.util.List;
import java.util.Map;

public class WareTagAdapter extends ArrayAdapter<HotAndhistoryData.DataBean.HotStorageBean> {

    /**
     * Assigned by the three-argument constructor, and used by getView for inflating and binding in
     * place of getContext().
     */
    private Context context;
    private int layoutId;

    public WareTagAdapter(Context context, int resource) {
        super(context, resource);
    }

    public WareTagAdapter(Context context, int layoutId, List<HotAndhistoryData.DataBean.HotStorageBean> objs) {
        super(context, layoutId, objs);
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (convertView == null) {
            view = createView(context, position, parent);
        }
        bindView(view, context, position);
        return view;
    }

    private void bindView(View view, final Context context, int position) {
        final HotAndhistoryData.DataBean.HotStorageBean item = getItem(position);
        Log.i("WareTagAdapter", "------bindView---item: " + (item));
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            initHolder(view);
        }
        // A null item leaves the row's text as it was, which on a recycled row is the previous
        // item's name.
        if (item != null) {
            viewHolder.nameView.setText(item.getName());
        }

    }

    private View createView(Context context, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        initHolder(view);
        return view;
    }

    private void initHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameView = (TextView) view.findViewById(R.id.tv_flow_tag_item);
        view.setTag(viewHolder);
    }

    public void addHotStores(HotAndhistoryData warehouses) {
        Log.i("WarehouseAdapter", "------updateDataSet: data: " + warehouses);
        // add() runs once per entry, and each ArrayAdapter add notifies observers unless
        // setNotifyOnChange(false) was called.
        List<HotAndhistoryData.DataBean.HotStorageBean> mDataWarehouses = warehouses.getData().getHotStorage();
        int length = mDataWarehouses.size();
        for (int i = 0; i < length; i++) {
            add(mDataWarehouses.get(i));
        }
    }

    public void addHistoryStores(HotAndhistoryData warehouses) {
        Log.i("WarehouseAdapter", "------updateDataSet: data: " + warehouses);
        // The history list is read raw and each element is cast to HotStorageBean, so it must hold
        // that type or the cast throws ClassCastException.
        List mDataWarehouses = warehouses.getData().getHistoryStorage();
        int length = mDataWarehouses.size();
        for (int i = 0; i < length; i++) {
            add((HotAndhistoryData.DataBean.HotStorageBean) mDataWarehouses.get(i));
        }
    }

    public void clearStores(List<WarehouseData.WarehouseBean> warehouses) {
        Log.i("WarehouseAdapter", "-----list-updateDataSet: data: " + warehouses);
        // The argument is only logged; the adapter's items are emptied whatever list is passed.
        clear();
    }

    /**
     * Logs every bean of every list in the map, key by key; the unchecked cast lets any list
     * through, and a non-WarehouseBean element only throws ClassCastException when it is read into
     * item.
     */
    private void logMapItems(Map<String, List<?>> map) {
        int length = map.size();
        for (String key : map.keySet()) {
            List<WarehouseData.WarehouseBean> list = (List<WarehouseData.WarehouseBean>) map.get(key);
            for (int i = 0 ; i < list.size() ; i++) {
                WarehouseData.WarehouseBean item = list.get(i);
                Log.i("WarehouseAdapter", "------traversalMap: item: " + (item));
            }
        }
    }

    public void updateData(CommData data) {

    }

    private static class ViewHolder {

        TextView nameView;
    }
}
