/*
 * ArrayAdapter that turns a map of letters to stores into one flat list of header rows and store
 * rows. addData sizes the section hooks first, then addSections adds a SECTION row for each key
 * followed by an ITEM row for each of its stores, recording on every row its section index and its
 * own list position. getView picks the layout by row type. Subclasses build an index through
 * prepareSections and onSectionAdded, and clear resets the section counter so numbering starts
 * again at 0.
 */
package com.ixririo.ownerclient.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.store.model.StoreData;

import java.util.List;
import java.util.Map;

/**
 * Store list in sections: a header row per letter (layout warehou_group_view) followed by its
 * stores (the layout given to the constructor, with tv_warehouse_name and tv_warehouse_address).
 */
public class BaseStoreAdapter extends ArrayAdapter<StoreItem> {

    private final int mResourceId;
    /**
     * Number of sections added since the last clear, which is also the index of the next section.
     */
    private int sectionCount;

    public BaseStoreAdapter(Context context, int resource, List<StoreItem> objects) {
        super(context, resource, objects);
        mResourceId = resource;
    }

    /**
     * Appends the stores of data, whose "data" bean is a map of letter to stores, as new sections.
     */
    public void addData(CommData data) {
        // Raw cast: the bean is taken to be a map of letter keys to lists of StoreBean.
        Map<String, List<StoreData.StoreBean>> map = (Map) data.retrieveDataBean("data");
        // Current rows plus new letters is always at least the final section count, because every
        // existing section already uses at least one row: 10 rows and 3 new letters give 13.
        setTotalCount(getCount() + map.size());
        addSections(map);
    }

    public void updateData(CommData data) {
        addData(data);
    }

    /**
     * How many rows the list may reach; a subclass sizes its section index by it.
     */
    public void setTotalCount(int count) {
        prepareSections(count);
    }

    public void addSections(Map<String, List<StoreData.StoreBean>> map) {
        for (Map.Entry<String, List<StoreData.StoreBean>> entry : map.entrySet()) {
            StoreItem section = new StoreItem(StoreItem.SECTION, entry.getKey());
            section.sectionPosition = sectionCount;
            // Read before add, so it equals the index the header row gets: with 5 rows, the header
            // goes to 5 and its first store to 6.
            section.listPosition = getCount();
            // The hook sees the section before it is added to the list.
            onSectionAdded(section, sectionCount);
            add(section);
            for (StoreData.StoreBean store : entry.getValue()) {
                StoreItem item = new StoreItem(StoreItem.ITEM);
                item.setStore(store);
                item.sectionPosition = sectionCount;
                item.listPosition = getCount();
                add(item);
            }
            // Counted even when the key's list is empty, so such a letter still gets a header row.
            sectionCount++;
        }
    }

    @Override
    public void clear() {
        super.clear();
        // Reset so the next addSections numbers sections from 0 again.
        sectionCount = 0;
    }

    /**
     * Hooks for a section index; FastScrollWarehouseAdapter fills them.
     */
    protected void prepareSections(int sectionsNumber) {
    }

    protected void onSectionAdded(StoreItem section, int sectionPosition) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StoreItem item = getItem(position);
        View view = convertView;
        // Only a new view picks its layout. A recycled view already matches this row's type
        // because getItemViewType returns that type and getViewTypeCount is 2, which requires
        // SECTION and ITEM to be 0 and 1.
        if (view == null) {
            int layoutId = item.type == StoreItem.SECTION ? R.layout.warehou_group_view : mResourceId;
            view = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        if (item.type == StoreItem.SECTION) {
            ((TextView) view.findViewById(R.id.tv_warehouse_group_bar)).setText(item.letter);
        } else {
            StoreData.StoreBean store = item.getStore();
            ((TextView) view.findViewById(R.id.tv_warehouse_name)).setText(store.getName());
            ((TextView) view.findViewById(R.id.tv_warehouse_address)).setText(store.getAddress());
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
