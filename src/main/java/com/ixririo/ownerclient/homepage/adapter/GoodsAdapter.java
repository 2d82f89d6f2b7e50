/*
 * Binds goods rows for a BaseQuickAdapter list, showing each item's name and styling the row from
 * the item's own isSelected flag rather than from a position kept by the adapter.
 */
package com.ixririo.ownerclient.homepage.adapter;

import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.homepage.model.GoodsBean;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<GoodsBean.DataBean, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean.DataBean item) {
        fillItem(helper, item);
    }

    public GoodsAdapter(int layoutResId, List<GoodsBean.DataBean> data) {
        super(layoutResId, data);
    }

    protected void fillItem(final BaseViewHolder helper, GoodsBean.DataBean item) {
        helper.setText(R.id.tv_item_goods, item.getName());
        FrameLayout frameLayout = helper.getView(R.id.linear_goods);
        // Selected items get the selected FrameLayout state, color_179aff text and the
        // iv_item_select flag set to true; others get color_home_label and the flag false, so a
        // recycled holder never keeps a previous item's styling. To change a selection, update the
        // bean and rebind the row.
        if (item.isSelected()) {
            frameLayout.setSelected(true);
            helper.setTextColor(R.id.tv_item_goods, helper.getView(R.id.tv_item_goods).getContext().getResources().getColor(R.color.color_179aff));
            helper.setGone(R.id.iv_item_select, true);
        } else {
            frameLayout.setSelected(false);
            helper.setTextColor(R.id.tv_item_goods, helper.getView(R.id.tv_item_goods).getContext().getResources().getColor(R.color.color_home_label));
            helper.setGone(R.id.iv_item_select, false);
        }

    }
}
