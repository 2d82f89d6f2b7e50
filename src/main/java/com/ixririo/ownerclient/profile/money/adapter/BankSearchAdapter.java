/*
 * Feeds a sectioned list of banks, where each GroupItem is either a section header or a row
 * carrying a BankData.DataBean.BankBean. Paged results arrive as a map from a first-letter key to
 * banks. updateDataSet appends the first group straight onto the last shown section when the
 * letters match, sizes the sections with prepareSections, and hands the remaining groups to
 * traversalMap. updateSearchDataSet instead appends plain rows with no headers. newView and
 * bindView pick a header or row layout from the item type, and each view keeps its holder in its
 * tag.
 */
package com.ixririo.ownerclient.profile.money.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.adapter.SectionedArrayAdapter;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.comm.model.GroupData;
import com.ixririo.ownerclient.comm.model.GroupItem;
import com.ixririo.ownerclient.comm.widget.GroupListView;
import com.ixririo.ownerclient.profile.money.model.BankData;

import java.util.List;
import java.util.Map;

public class BankSearchAdapter extends SectionedArrayAdapter
        implements GroupListView.GroupDataUpdater {
    private static class GroupViewHolder {
        TextView groupView;
    }

    private static class ViewHolder {
        TextView bankNameView;
    }

    /**
     * Layout for bank rows; section headers always use warehou_group_view instead.
     */
    private int mResourceId;


    public BankSearchAdapter(Context context, int resourceId,List<GroupItem> objectList) {
        super(context, resourceId, objectList);
        mResourceId = resourceId;
    }

    public void updateDataset(GroupData data) {

        updateDataSet(data);
    }

    @Override
    public void updateDataSet(GroupData data) {

        // The map must hold at least one group, since next() below throws NoSuchElementException
        // on an empty map. The map is changed in place when its first group is merged.
        Map<String, List<BankData.DataBean.BankBean>> dataMap = (Map<String, List<BankData.DataBean.BankBean>>)
                data.retrieveDataBean("bank_data");
        Map.Entry<String, List<BankData.DataBean.BankBean>> dataEntry = dataMap.entrySet().iterator().next();
        int existedSize = getCount();
        int newDatasetSize;
        // The last shown item is cast to a bank row, so the list must not end with a section
        // header. Example: 20 items are shown, ending in a 'C' bank, and the new groups are C (3
        // banks), D and E. The C banks are appended, C is removed, and prepareSections gets 20 + 2
        // = 22.
        if (existedSize != 0) {
            GroupItem lastExistedItem = getItem(existedSize - 1);
            BankData.DataBean.BankBean bankBean = (BankData.DataBean.BankBean) lastExistedItem.getData();
            String firstChar = bankBean.getFirstChar();
            if (firstChar.equals(dataEntry.getKey())) {
                // the first section continues the last shown one, so append its items there
                updatePageDataSet(dataEntry.getValue());
                dataMap.remove(dataEntry.getKey());
                newDatasetSize = dataMap.size();
            } else {
                newDatasetSize = dataMap.size();
            }
        } else {
            newDatasetSize = dataMap.size();
        }
        prepareSections(existedSize + newDatasetSize);
        traversalMap((Map) dataMap);
    }

    public void updateSearchDataSet(CommData data) {
        Log.i("BankAdapter", "-----list-updateDataSet: data: " + data);
        GroupItem item = null;
        List<BankData.DataBean.BankBean> listData = (List<BankData.DataBean.BankBean>) data.retrieveDataBean("bank_data");

        // Appends every bank as a plain row, without clearing what is shown and without adding
        // headers.
        for (int i = 0; i < listData.size(); i++) {
            item = new GroupItem(GroupItem.ITEM);
            item.setData(listData.get(i));
            add(item);
        }
    }

    private void updatePageDataSet(List<BankData.DataBean.BankBean> datasetList) {
        int datasetSize = datasetList.size();
        for (int i = 0; i < datasetSize; i++) {
            GroupItem item = new GroupItem(GroupItem.ITEM);
            item.setData(datasetList.get(i));
            add(item);
        }
    }

    @Override
    public View newView(Context context, int position, ViewGroup parent) {
        // A section item switches the inflated layout to the header layout, and the holder
        // matching that layout is stored in the view's tag for bindView.
        int layoutId = mResourceId;
        GroupItem item = getItem(position);
        if (item.type == GroupItem.SECTION) {
            layoutId = R.layout.warehou_group_view;
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (layoutId == R.layout.warehou_group_view) {
            setGroupViewHolder(view);
        } else {
            setViewHolder(view);
        }
        return view;
    }

    @Override
    public void bindView(Context context, int position, View view) {
        GroupItem item = getItem(position);
        Log.i("BankSearchAdapter", "------bindView---item.type: " + item.type + " count: " + getCount());
        // Non-section items are bank rows whose data is a BankBean; the holder comes from the tag
        // set in newView.
        if (item.type != GroupItem.SECTION) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                setViewHolder(view);
            }
            BankData.DataBean.BankBean bean = (BankData.DataBean.BankBean) item.getData();
            holder.bankNameView.setText(bean.getBankName());
        } else {
            GroupViewHolder holder = (GroupViewHolder) view.getTag();
            holder.groupView.setText(item.text);
            // Header rows are made non-clickable and non-focusable so they don't act as selectable
            // list entries.
            view.setClickable(false);
            view.setFocusable(false);
        }
    }

    private void setViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.bankNameView = (TextView) view.findViewById(R.id.tv_bank_search_name);
        view.setTag(holder);
    }

    private void setGroupViewHolder(View view) {
        GroupViewHolder holder = new GroupViewHolder();
        holder.groupView = (TextView) view.findViewById(R.id.tv_warehouse_group_bar);
        view.setTag(holder);
    }

    @Override
    public int getItemViewType(int position) {

        // The GroupItem type doubles as the view type, so its values must fall in 0 to
        // getViewTypeCount() - 1, the range Android adapters require.
        return getItem(position).type;
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers, view type 1, are pinned.
        return viewType == GroupItem.SECTION;
    }

    /**
     * Casts commData to BankData, so any other CommData throws ClassCastException. The grouped map
     * goes to traversalMap without a prepareSections call.
     */
    public void updateDataset(CommData commData) {
        BankData dataList = (BankData) commData;
        Map<String, List<?>> dataMap = dataList.convertToGroupMap();
        traversalMap(dataMap);
    }
}
