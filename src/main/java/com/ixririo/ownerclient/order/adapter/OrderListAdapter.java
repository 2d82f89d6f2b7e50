/*
 * Binds order summaries into list rows: start and end names, order id, start and arrival dates, a
 * price line and a localized status label. Button visibility is set in three passes: first from
 * the status, then from the order's acceptance and pay flags, and last from the order's button
 * code list, which can only make buttons visible. Tap listeners for the row's buttons are
 * registered on every bind so the owning screen receives them through the adapter's child-click
 * callback. clearData empties the backing list in place and reports the removed rows after the
 * header rows.
 */
package com.ixririo.ownerclient.order.adapter;

import android.content.Context;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.homepage.model.OrderListData;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderListData.DataBean.PageBean.ListBean, BaseViewHolder> {

    /**
     * Used for all string lookups in bindOrder.
     */
    private Context context ;
    public OrderListAdapter(Context context, int layoutResId, List<OrderListData.DataBean.PageBean.ListBean> data) {
        super(layoutResId, data);
        this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListData.DataBean.PageBean.ListBean item) {
        bindOrder(helper,item);
    }


    protected void bindOrder(BaseViewHolder helper, OrderListData.DataBean.PageBean.ListBean bean) {
        helper.setText(R.id.tv_item_start,bean.getStartName());
        helper.setText(R.id.tv_order_id,String.valueOf(bean.getOrderId()));
        helper.setText(R.id.tv_item_end,bean.getArriveName());
        //出发时间
        long startDate = bean.getStartDate();

        // A start date of 0 means none is set, so a placeholder text is shown instead of
        // formatting the epoch.
        if (startDate == 0) {
            helper.setText(R.id.tv_start_time, context.getResources().getString(R.string.str_nothing_now));
        } else {
            helper.setText(R.id.tv_start_time, FormValidator.timestampToDate(String.valueOf(startDate), "yyyy-MM-dd"));
        }

        int status = bean.getStatus();
        //订单价格
        String totalAmount;
        String priceStr;
        // Status 0 shows the bargaining text in place of a price, a placeholder arrival date,
        // tracking but no delete. Status 2 (cancelled) shows delete instead of tracking and a
        // no-price text. Every other status shows the formatted amount and the arrival date. The
        // delete tap is only registered for non-zero statuses.
        switch (status) {
            case 0:
                priceStr = context.getResources().getString(R.string.order_bargain);
                helper.setText(R.id.tv_order_price, priceStr);
                helper.setText(R.id.tv_end_time, context.getResources().getString(R.string.str_nothing_now));
                helper.setGone(R.id.tv_delete_order, false);
                helper.setGone(R.id.tv_track_order, true);
                break;
            default:
                helper.addOnClickListener(R.id.tv_delete_order);
                if (status == 2) {
                    helper.setGone(R.id.tv_delete_order, true);
                    helper.setGone(R.id.tv_track_order, false);
                    //订单已取消不显示价格
                    priceStr = context.getResources().getString(R.string.stop_negotiated_price);
                    helper.setText(R.id.tv_order_price, priceStr);
                    helper.setText(R.id.tv_end_time, context.getResources().getString(R.string.comment_null));

                } else {
                    helper.setGone(R.id.tv_delete_order, false);
                    helper.setGone(R.id.tv_track_order, true);
                        // Statuses 4, 5 and 6 show the owner amount and the rest show the total
                        // amount, formatted in the device's currency.
                    //去掉货币符号
                        totalAmount = FormValidator
                                .formatCurrency(status==4||status==5||status==6?bean.getOwnerAmount():bean.getTotalAmount());
                    totalAmount = FormValidator.trimTrailingZeros(totalAmount);
                    // The currency symbol is left out before the number goes into the localized
                    // price string, wherever the locale places it. For example "￥12.50" becomes
                    // "12.50", and trimTrailingZeros then shortens it.
                    priceStr = String.format(context.getString(R.string.str_price), totalAmount);
                    helper.setText(R.id.tv_order_price, priceStr);
                    // Same rule as the start date: 0 shows the placeholder rather than a formatted
                    // date.
                    long arriveDate = bean.getArriveDate();
                    if (arriveDate == 0) {
                        helper.setText(R.id.tv_end_time, context.getResources().getString(R.string.str_nothing_now));

                    } else {
                        helper.setText(R.id.tv_end_time, FormValidator.timestampToDate(String.valueOf(arriveDate), "yyyy-MM-dd"));
                    }
                }
        }

        //显示验收按钮
        helper.setGone(R.id.tv_order_acceptance,bean.isShowAcceptanceButton());
        //显示支付按钮
        helper.setGone(R.id.tv_order_pay,bean.isShowPayButton());

        //订单状态
        String orderStatus = "";
        // Status 4 and any code not listed leave the label empty, although status 4 still shows
        // the owner amount in the price line.
        switch (status){

            case 0://待确认
                orderStatus = context.getResources().getString(R.string.orders_wait_for_confirm);
                break;

            case 1://待接单
                orderStatus = context.getResources().getString(R.string.orders_wait_for_take);
                break;

            case 2://取消
                orderStatus = context.getResources().getString(R.string.order_status_cancel);
                break;

            case 3://待付款
                orderStatus = context.getResources().getString(R.string.orders_wait_for_pay);
                break;

            case 5://待验收
                orderStatus = context.getResources().getString(R.string.orders_wait_for_verify);
                break;

            case 6://已完结
                orderStatus = context.getResources().getString(R.string.order_status_complete);
                break;

        }
        // Unlike the search list, the red badge follows the order's own flag, not its status.
        helper.setGone(R.id.iv_badge,bean.isShowRedStatus());
        helper.setText(R.id.tv_order_status,orderStatus);

        //是否显示 新增物品信息button
        helper.setGone(R.id.tv_order_supplement_msg,false);

        //根据按钮列表显示按钮
        showActionButtons(helper,bean.getButtons());


        // Registered whatever the current visibility, so a button made visible by
        // showActionButtons still delivers its taps.
        helper.addOnClickListener(R.id.tv_track_order);
        helper.addOnClickListener(R.id.tv_order_acceptance);
        helper.addOnClickListener(R.id.tv_order_pay);
        helper.addOnClickListener(R.id.tv_order_supplement_msg);

    }

    /**
     * Maps server codes 1 to 5 to the track, supplement, acceptance, pay and delete buttons and
     * makes each one visible; an unknown code keeps id -1 and is skipped. The list must not be
     * null, since the loop iterates it directly. Nothing here hides a button, so a button shown by
     * the status pass stays visible even if its code is absent.
     */
    private void showActionButtons(BaseViewHolder helper, List<Integer> buttons) {
        for(int type: buttons){
            int id=-1;
            switch (type){
                //1物流动态    2补充物品信息   3确认验收   4订单支付
                case 1:
                    id = R.id.tv_track_order;break;
                case 2:
                    id = R.id.tv_order_supplement_msg;break;
                case 3:
                    id = R.id.tv_order_acceptance;break;
                case 4:
                    id = R.id.tv_order_pay;break;
                case 5:
                    id = R.id.tv_delete_order;break;
            }
            //要显示的按钮
            if(id != -1)
                helper.setGone(id,true) ;

        }
    }




    /**
     * Clears the adapter's own backing list in place and reports the removal starting after the
     * header rows: with one header and 10 orders it removes positions 1 to 10. An empty list sends
     * no notification.
     */
    public void clearData() {
        Log.i("OrderFragment", " -OrderListAdapter--clearData; ---");

        // Header rows come before the data rows in the adapter, so removal positions start after
        // them.
        int len = getHeaderLayoutCount();
        List<OrderListData.DataBean.PageBean.ListBean> items = getData();
        if (items == null) return;

        int dataSize = items.size();
        if (dataSize > 0) {
            items.clear();
            notifyItemRangeRemoved(len, dataSize);
        }
    }



}
