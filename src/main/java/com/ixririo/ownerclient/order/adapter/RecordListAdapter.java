/*
 * Lists transfer records, each row a checkbox set from the record's selected flag and a text line
 * built from its bill date and amount. Selected rows use darker text and unselected rows gray. The
 * amount always has two decimals; the date is left null when the bill date is not positive.
 */
package com.ixririo.ownerclient.order.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.order.model.RecordListItemBean;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @Description 转账记录列表
 */

public class RecordListAdapter extends BaseQuickAdapter<RecordListItemBean, BaseViewHolder> {

    private Context context ;

    public RecordListAdapter(Context context, int layoutResId, List<RecordListItemBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListItemBean item) {

        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder helper, RecordListItemBean bean) {

        // Both views are looked up from the row's own view on every bind.
        CheckBox checkBox = (CheckBox) helper.itemView.findViewById(R.id.cb_remittance_record_item);
        TextView tvContent =(TextView) helper.itemView.findViewById(R.id.tv_remittance_record_item);
        checkBox.setChecked(bean.isSelected());
        if (bean.isSelected()){
            tvContent.setTextColor(context.getResources().getColor(R.color.color_font_1a1a1a));
        }else {
            tvContent.setTextColor(context.getResources().getColor(R.color.color_808080));
        }

        //格式化时间
        String dateStr = null ;
        // A bill date of 0 or less leaves dateStr null, and the null is passed into the formatted
        // string as is.
        if ( bean.getBillDate() > 0)
            dateStr =FormValidator.timestampToDate( String.valueOf(bean.getBillDate()), "MM-dd  HH:mm") ;

        //格式化价格
        String amount = new DecimalFormat("#.00").format(bean.getBillAmount());

        // The record string resource takes the date first and the amount second.
        tvContent.setText(context.getString(R.string.banktransfer_remittance_record, dateStr,amount));



    }

}
