/*
 * Shows a list of popular banks, rendering each HotBankData.DataBean as its short name in the
 * layout passed to the constructor. getView inflates a view only when none is recycled, stores a
 * holder in its tag, then fills the text from the item at that position. updateDataSetHot appends
 * the entries of a HotBankData response to what the adapter already holds.
 */
package com.ixririo.ownerclient.profile.money.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.profile.money.model.HotBankData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BankTagAdapter extends ArrayAdapter<HotBankData.DataBean> {
    private Context mContext;
    /**
     * Layout inflated for each entry; it must contain tv_flow_tag_item, the view the holder reads.
     */
    private int mResId;

    public BankTagAdapter(Context context, int resourceId) {
        super(context, resourceId);
        mContext = context;
        mResId = resourceId;
    }

    public BankTagAdapter(Context context, int resourceId,List<HotBankData.DataBean> objectList) {
        super(context, resourceId, objectList);
        mContext = context;
        mResId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep the holder set in newView, so only a null convertView costs an
        // inflation.
        if (convertView == null) {
            convertView = newView(mContext, position, parent);
        }
        bindView(convertView, mContext, position);
        return convertView;
    }

    private void bindView(View view, Context context, int position) {
        HotBankData.DataBean bean = getItem(position);
        Log.i("BankTagAdapter", "------bindView---item: " + bean);

        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            setViewHolder(view);
        }
        // A null entry leaves the recycled view's previous text in place.
        if (bean != null){
            holder.bankNameView.setText(bean.getShortName());
        }
    }

    private static class ViewHolder {
        TextView bankNameView;
    }

    private View newView(Context context, int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(mResId, parent, false);
        setViewHolder(view);
        return view;
    }

    private void setViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.bankNameView = (TextView) view.findViewById(R.id.tv_flow_tag_item);
        view.setTag(holder);
    }

    public void updateDataSetHot(HotBankData data){
        Log.i("BankTagAdapter", "------updateDataSet: data: " + data);

        List<HotBankData.DataBean> listData = data.getData();
        for (int i = 0; i < listData.size(); i++) {
            // ArrayAdapter.add notifies the attached view on each call by default, so a response
            // of n entries triggers n refreshes. Nothing is cleared first, so repeated calls
            // accumulate entries.
            add(listData.get(i));

        }
    }

    public void updateDataSet(List<HotBankData.DataBean> list){
        Log.i("BankTagAdapter", "-----list-updateDataSet: data: " + list);
        clear();

    }

    private void traversalMap(Map<String, List<?>> dataMap) {
        int mapLength = dataMap.size();
        Iterator<String> iterator = dataMap.keySet().iterator();
        String key = null;
        List<?> datas = null;
        while (iterator.hasNext()) {
            key = iterator.next();
            datas = dataMap.get(key);
            for (int i = 0; i < datas.size(); i++) {
                Log.i("BankTagAdapter", "------traversalMap: item: " + datas.get(i));
            }

        }
    }
    public void updateDataset(CommData commData) {
    }
}
