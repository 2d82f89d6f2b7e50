/*
 * Flattens grouped data into one flat list for an ArrayAdapter. Each group becomes a SECTION
 * header followed by one ITEM entry per value, and subclasses supply view creation and binding.
 * generateDataSet and updateDataSet run the same loop, the second through traversalMap. Both
 * append to what the adapter already holds and never clear old entries. prepareSections is called
 * once with the section count before any entry is added, and onSectionAdded once per header; both
 * are empty hooks for subclasses to override.
 */
package com.ixririo.ownerclient.comm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.ixririo.ownerclient.comm.model.GroupData;
import com.ixririo.ownerclient.comm.model.GroupItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SectionedArrayAdapter extends ArrayAdapter<GroupItem> {

    public SectionedArrayAdapter(Context context, int layoutId, GroupItem[] items) {
        super(context, layoutId, items);
    }

    public SectionedArrayAdapter(Context context, int layoutId,
                                 int textViewResourceId, GroupItem[] items) {
        super(context, layoutId, textViewResourceId, items);
    }

    public SectionedArrayAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public SectionedArrayAdapter(Context context, int layoutId,
                                 int textViewResourceId) {
        super(context, layoutId, textViewResourceId);
    }

    public SectionedArrayAdapter(Context context, int layoutId,
                                 List<GroupItem> items) {
        super(context, layoutId, items);
    }

    public void prepareSections(int sectionsNumber) {
    }

    public void onSectionAdded(GroupItem item, int sectionPosition) {
    }

    abstract public View newView(Context context, int position, ViewGroup parent);

    abstract public void bindView(Context context, int position, View view);

    /**
     * Example: the map {"A":[x,y], "B":[z]} adds A(section 0, list 0), x(0,1), y(0,2), B(1,0),
     * z(1,1), five entries in all. Sections follow the map's key iteration order.
     */
    public void generateDataSet(GroupData data) {
        Map<String, List<?>> dataSet = data.convertToGroupMap();
        int sections = dataSet.size();

        Iterator<String> keys = dataSet.keySet().iterator();

        prepareSections(sections);
        int sectionPosition = 0;

        while (keys.hasNext()) {
            String key = keys.next(); // section name
            // The header takes list position 0 and its items count up from 1, so an item's
            // listPosition is its 1-based index inside its section.
            int listPosition = 1;

            // type 1 marks a section header, type 0 a data item
            GroupItem section = new GroupItem(GroupItem.SECTION, key);

            section.sectionPosition = sectionPosition;
            section.listPosition = 0;

            // The hook runs before the header is added, so at that moment the adapter does not yet
            // contain it.
            onSectionAdded(section, sectionPosition);
            add(section);

            List<?> items = dataSet.get(key);

            // An empty list yields a header with no items after it.
            for (int k = 0; k < items.size(); k++) {
                GroupItem item = new GroupItem(GroupItem.ITEM);
                item.setData(items.get(k));
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;

                add(item);
            }
            sectionPosition++;
        }
    }

    public void updateDataSet(GroupData data) {
        traversalMap(data.convertToGroupMap());
    }

    /**
     * Same loop as generateDataSet, but takes an already converted map so callers can pass one
     * directly.
     */
    public void traversalMap(Map<String, List<?>> map) {
        int sections = map.size();

        Iterator<String> keys = map.keySet().iterator();

        prepareSections(sections);
        int sectionPosition = 0;

        while (keys.hasNext()) {
            String key = keys.next(); // section name
            int listPosition = 1;

            GroupItem section = new GroupItem(GroupItem.SECTION, key);

            section.sectionPosition = sectionPosition;
            section.listPosition = 0;

            onSectionAdded(section, sectionPosition);
            add(section);

            List<?> items = map.get(key);

            for (int k = 0; k < items.size(); k++) {
                GroupItem item = new GroupItem(GroupItem.ITEM);
                item.setData(items.get(k));
                item.sectionPosition = sectionPosition;
                item.listPosition = listPosition++;

                add(item);
            }
            sectionPosition++;
        }
    }

    /**
     * Reuses convertView when one is given, otherwise calls newView, then always calls bindView.
     * The view type count is not overridden, so a recycled view may come from a header or from an
     * item, and bindView must set up either kind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;

        if (convertView == null)
            v = newView(getContext(), position, parent);
        else
            v = convertView;

        bindView(getContext(), position, v);

        return v;
    }
}
