/*
 * Binds each historical contact from the order supplement data into one list row, putting the
 * contact name and mobile number into two text views of the layout given to the constructor.
 */
package com.ixririo.ownerclient.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.order.model.OrderMsgSupplementData;

import java.util.List;

public class HistoryContactAdapter extends BaseQuickAdapter<OrderMsgSupplementData.HistoryContactListBean, BaseViewHolder> {

    public HistoryContactAdapter(int layoutResId, List<OrderMsgSupplementData.HistoryContactListBean> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderMsgSupplementData.HistoryContactListBean item) {
        bindContact(helper, item);
    }

    /**
     * Called by convert once per row; both texts are set on every bind, so a recycled row always
     * shows the current contact.
     */
    protected void bindContact(BaseViewHolder helper, OrderMsgSupplementData.HistoryContactListBean bean) {

        helper.setText(R.id.tv_item_name,bean.getContact());
        helper.setText(R.id.tv_item_phone,bean.getContactMobile());
    }
}
