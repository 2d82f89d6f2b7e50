/*
 * Binds city rows for a BaseQuickAdapter list, writing each city's short name and marking the row
 * whose adapter position equals selectedPosition as selected.
 */
package com.ixririo.ownerclient.homepage.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.homepage.model.CityBean;

import java.util.List;

public class CityAdapter extends BaseQuickAdapter<CityBean.DataBean, BaseViewHolder> {

    /**
     * -1 leaves every row unselected at first; the value is compared with getAdapterPosition(), so
     * it must use that same position numbering.
     */
    int selectedPosition = -1;


    @Override
    protected void convert(BaseViewHolder helper, CityBean.DataBean item) {
        fillItem(helper, item);
    }

    public CityAdapter(int layoutResId, List<CityBean.DataBean> data) {
        super(layoutResId, data);
    }

    protected void fillItem(final BaseViewHolder helper, CityBean.DataBean item) {
        helper.setText(R.id.tv_item_city, item.getShortName());
        TextView textView = helper.getView(R.id.tv_item_city);
        if (helper.getAdapterPosition() == selectedPosition) {
            textView.setSelected(true);
        } else {
            textView.setSelected(false);
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows already on screen keep their old selected state until the caller
     * makes the adapter rebind them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
