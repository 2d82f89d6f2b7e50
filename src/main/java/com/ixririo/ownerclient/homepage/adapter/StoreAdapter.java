/*
 * Fills a sectioned store list from server results whose data is a map from a warehouse key to
 * that warehouse's stores. updateData hands each result to loadStores, which either extends the
 * last shown warehouse with more stores or adds new sections through BaseStoreAdapter, and updates
 * the total count. addStoreList instead appends stores as plain item rows.
 */
package com.ixririo.ownerclient.homepage.adapter;

import android.content.Context;

import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.store.adapter.BaseStoreAdapter;
import com.ixririo.ownerclient.store.adapter.StoreItem;
import com.ixririo.ownerclient.store.model.StoreData;

import java.util.List;
import java.util.Map;

public class StoreAdapter extends BaseStoreAdapter {

    public StoreAdapter(Context context, int layoutId, List<StoreItem> objs) {
        super(context, layoutId, objs);
    }

    @Override
    public void updateData(CommData result) {
        loadStores(result);
    }

    public void loadStores(CommData data) {
        Map<String, List<StoreData.StoreBean>> map = (Map) data.retrieveDataBean("data");
        // Only the entry the map's iterator yields first is compared with the list; an empty map
        // makes next() throw NoSuchElementException.
        Map.Entry<String, List<StoreData.StoreBean>> entry = map.entrySet().iterator().next();

        //如果warehouseName一致,说明是加载同一个warehouse的更多仓库数据,那就只添加数据
        int count = getCount();
        int dataSize;
        if (count != 0) {
            // The last row's warehouse enName is compared with the key, so the row at count-1 must
            // carry a warehouse.
            if (getItem(count-1).getWarehouse().getEnName().equals(entry.getKey())) {
                addStores(entry.getValue());
                // Removing the entry means the map handed to addSections below no longer holds the
                // stores just appended.
                map.remove(entry.getKey());
                dataSize = map.size() - 1;
            } else {
                dataSize = map.size();
            }
        } else {
            dataSize = map.size();
        }

        // With no matching key, for example count 10 and a two-key map, this is setTotalCount(12).
        setTotalCount(count + dataSize);
        addSections(map);
    }

    /**
     * Appends a flat list of stores as StoreItem.ITEM rows, with no section headers.
     */
    public void addStoreList(CommData data) {
        List<StoreData.StoreBean> list = (List) data.retrieveDataBean("data");
        for (int i = 0; i < list.size(); i++) {
            StoreItem item = new StoreItem(StoreItem.ITEM);
            item.setStore(list.get(i));
            add(item);
        }
    }

    private void addStores(List<StoreData.StoreBean> data) {
        int length = data.size();
        for (int i = 0; i < length; i++) {
            StoreItem item = new StoreItem(StoreItem.ITEM);
            item.setStore(data.get(i));
            add(item);
        }
    }


}
