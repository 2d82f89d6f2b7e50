/*
 * Shows a single-choice list of payment methods. setPayWays turns server pay-way entries into rows
 * with the first one checked, convert draws each row's label, icon and radio state, and selectItem
 * moves the check to one position. The checked flag lives on each PayMethodItem, so the rows'
 * radio buttons only mirror it and change when the adapter rebinds.
 */
package com.ixririo.ownerclient.pay.adapter;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.order.model.PayMethodData;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：支付方式适配器
 */

public class PayMethodAdapter extends BaseQuickAdapter<PayMethodAdapter.PayMethodItem, BaseViewHolder> {


    public PayMethodAdapter(int layoutResId, List<PayMethodItem> data) {
        super(layoutResId,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PayMethodItem item) {
        Log.i("OrderPayActivity", "-----convert---item: " + item);
        TextView payView = (TextView) holder.getView(R.id.tv_pay_method_item);
        int imageId;
        // The icon is picked by pay-way code: 1 gets the Alipay drawable, 3 the WeChat drawable,
        // and any other code, such as 2, falls back to the bank-card drawable.
        switch (item.payWay.getCode()) {
            case 1:
                // 支付宝
                imageId =  R.drawable.img_order_alipay;
                break;
            case 3:
                // 微信
                imageId = R.drawable.img_order_wechat;
                break;
            default:
                // 银行卡
                imageId = R.drawable.img_order_bank;
                break;
        }

        payView.setText(item.payWay.getValue());
        // The icon goes at the left of the text; passing null for the other three sides leaves
        // them empty.
        payView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(imageId),
                null,null,null);

        ((RadioButton) holder.getView(R.id.rbtn_order_pay_method)).setChecked(item.checked);
    }

    public void setPayWays(List<PayMethodData.PayWayses> payWaysList) {
        // A null or empty list returns before anything is cleared, so the rows already shown stay
        // as they were.
        if (payWaysList == null || payWaysList.size() == 0) {
            return;
        }

        getData().clear();
        List<PayMethodItem> payMethodItems = new ArrayList<>();
        for (int i = 0; i < payWaysList.size(); i++) {
            PayMethodItem payMethodItem;
            // Only index 0 starts checked, so a list of three ways begins as checked, unchecked,
            // unchecked.
            if (i == 0) {
                payMethodItem = new PayMethodItem(payWaysList.get(i), true);
            } else {
                payMethodItem = new PayMethodItem(payWaysList.get(i), false);
            }
            payMethodItems.add(payMethodItem);
        }
        setNewData(payMethodItems);
    }

    /**
     * Exactly the row at position i ends up checked; an i outside 0 to size-1 leaves every row
     * unchecked.
     */
    public void selectItem(int i) {
        List<PayMethodItem> data = getData();
        for (int j = 0; j < data.size(); j++) {
            PayMethodItem item = data.get(j);
            if (j == i) {
                item.checked = true;
            } else {
                item.checked = false;
            }
        }

        // A full refresh is used because up to two rows change state and convert reads checked on
        // each bind.
        notifyDataSetChanged();
    }

    /**
     * Pairs one server pay-way entry with the selection flag that convert shows in the row's radio
     * button.
     */
    public static class PayMethodItem {
        public PayMethodData.PayWayses payWay;
        public boolean checked;

        public PayMethodItem(PayMethodData.PayWayses payWayses,boolean checked) {
            this.payWay = payWayses;
            this.checked = checked;
        }
    }
}
