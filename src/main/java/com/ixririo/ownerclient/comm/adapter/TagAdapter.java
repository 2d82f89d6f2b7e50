/*
 * Adapter for tag views. It keeps a list, inflates a view per position from layoutRes, or from
 * flow_tag_item when layoutRes is 0, and shows text only for String items. As a SelectionFilter it
 * accepts even positions. addItems, replaceItems and clear change the list and then notify, so
 * attached views refresh.
 */
package com.ixririo.ownerclient.comm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.widget.SelectionFilter;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter<T> extends BaseAdapter implements SelectionFilter {

    private Context context;

    private List<T> items;

    private int layoutRes;

    public TagAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();
    }

    public TagAdapter(Context context, List<T> items) {
        this.context = context;
        // A given list is stored as-is rather than copied, so the adapter and the caller share it.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public TagAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items == null ? new ArrayList<T>() : items;
        // The other constructors leave layoutRes at 0, which getView treats as "use the default
        // layout".
        this.layoutRes = layoutRes;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. Because the parent is
        // null, the root's layout params from the XML are not applied.
        View layout = LayoutInflater.from(this.context).inflate((layoutRes != 0 ? layoutRes : R.layout.flow_tag_item), null);
        TextView tagView = (TextView) layout.findViewById(R.id.tv_flow_tag_item);
        Object data = items.get(position);
        // Items that are not Strings keep whatever text the layout defines.
        if (data instanceof String) {
            tagView.setText((String) data);
        }

        return layout;
    }

    public void addItems(List<T> items) {
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public void replaceItems(List<T> items) {
        this.items.clear();
        // Clears, then appends through addItems, so only one notify is issued.
        this.addItems(items);
    }

    public void clear() {
        if (this.items != null) {
            this.items.clear();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public boolean accept(int position) {
        return (position % 2) == 0;
    }
}
