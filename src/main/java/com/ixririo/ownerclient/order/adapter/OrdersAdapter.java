/*
 * Binds searched orders into list rows with start and end names, dates, a price line and a status
 * label, and picks between the track and delete buttons by status. The price is the raw total
 * amount after a currency sign, with no formatting. The red badge is decided here by status alone:
 * only statuses 3 and 5 show it. String lookups use the library's mContext rather than a stored
 * context.
 */
package com.ixririo.ownerclient.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.order.model.OrderSearchData;

import java.util.List;

public class OrdersAdapter extends BaseQuickAdapter<OrderSearchData.DataBean.ListBean, BaseViewHolder> {
    public OrdersAdapter(int layoutResId, List data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderSearchData.DataBean.ListBean item) {
        bindOrder(helper, item);
    }

    protected void bindOrder(BaseViewHolder helper, OrderSearchData.DataBean.ListBean bean) {
        helper.setText(R.id.tv_item_start,bean.getStartName());
        helper.setText(R.id.tv_item_end,bean.getArriveName());
        // Dates are formatted without a zero check, unlike the main order list.
        helper.setText(R.id.tv_start_time,FormValidator.timestampToDate( String.valueOf(bean.getStartDate()), "yyyy-MM-dd"));
        helper.setText(R.id.tv_end_time,FormValidator.timestampToDate( String.valueOf(bean.getArriveDate()), "yyyy-MM-dd"));
        helper.setText(R.id.tv_order_price,"¥" +bean.getTotalAmount());

        helper.addOnClickListener(R.id.tv_track_order);

        // Status 0 replaces the price with the bargaining text and the end date with an estimate
        // text, showing tracking only. Status 2 (cancelled) shows delete instead of tracking.
        // Other statuses show tracking, the total amount and the arrival date.
        if (bean.getStatus() == 0){
            helper.setText(R.id.tv_order_price,mContext.getResources().getString(R.string.order_bargain) );
            helper.setText(R.id.tv_end_time,mContext.getResources().getString(R.string.order_estimate));
            helper.setGone(R.id.tv_delete_order,false);
            helper.setGone(R.id.tv_track_order,true);
        }else{
            //取消时显示删除
            if (bean.getStatus() == 2){
                helper.setGone(R.id.tv_delete_order,true);
                helper.setGone(R.id.tv_track_order,false);
            }else{
                helper.setGone(R.id.tv_delete_order,false);
                helper.setGone(R.id.tv_track_order,true);
            }

            // The delete tap is only registered for non-zero statuses.
            helper.addOnClickListener(R.id.tv_delete_order);
            helper.setText(R.id.tv_order_price,"¥" +bean.getTotalAmount());
            helper.setText(R.id.tv_end_time, FormValidator.timestampToDate( String.valueOf(bean.getArriveDate()), "yyyy-MM-dd"));
        }

        //订单状态
        String orderStatus = "";
        boolean showBadge = false;
        // Status 4 and any code not listed get an empty label and no badge.
        switch (bean.getStatus()){

            case 0://待确认
                orderStatus = mContext.getResources().getString(R.string.orders_wait_for_confirm);
                break;

            case 1://待接单
                orderStatus = mContext.getResources().getString(R.string.orders_wait_for_take);
                break;

            case 2://取消
                orderStatus = mContext.getResources().getString(R.string.order_status_cancel);
                break;

            case 3://待付款
                orderStatus = mContext.getResources().getString(R.string.orders_wait_for_pay);
                showBadge = true;
                break;

            case 5://待验收
                orderStatus = mContext.getResources().getString(R.string.orders_wait_for_verify);
                showBadge = true;
                break;

            case 6://已完结
                orderStatus = mContext.getResources().getString(R.string.order_status_complete);
                break;

        }

        //是否显示 红点
        helper.setGone(R.id.iv_badge,showBadge);

        // The badge flag starts false, so each bind sets it afresh for recycled rows.
        helper.setText(R.id.tv_order_status,orderStatus);

    }
}
