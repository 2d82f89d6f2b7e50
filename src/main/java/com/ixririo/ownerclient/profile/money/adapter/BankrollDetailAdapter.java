/*
 * Renders account detail records (AccountDetailData.DataBean.ListBean) in a RecyclerView through
 * BaseQuickAdapter. convert fills each row's title, amount, formatted time and explanation, and
 * onBindViewHolder spaces the rows apart. The context is kept to convert dp and to look up colors.
 */
package com.ixririo.ownerclient.profile.money.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.profile.money.model.AccountDetailData;

import java.util.List;

public class BankrollDetailAdapter
        extends BaseQuickAdapter<AccountDetailData.DataBean.ListBean, BaseViewHolder> {
    private Context mContext;
    public BankrollDetailAdapter(Context context,
                                 int layoutResId,
                                 List<AccountDetailData.DataBean.ListBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();
        // Rows get a 10 dp bottom gap except at the last position counted by getItemCount(). The
        // else branch resets the margin because a recycled view may have been the last row before.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.bottomMargin = BitmapHandler.dpToPx(mContext, 10.0F);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AccountDetailData.DataBean.ListBean item) {
        helper.setText(R.id.tv_bankroll_detail_result,
                item.getTitle());
        // Rows with amount type 1 get the color_font_ff9500 color for the amount. Other types get
        // the layout's dark color back, as rows are recycled.
        if (item.getAmountType() == 1)
            helper.setTextColor(R.id.tv_bankroll_detail_money,
            mContext.getResources().getColor(R.color.color_font_ff9500));
        else
            helper.setTextColor(R.id.tv_bankroll_detail_money,
            mContext.getResources().getColor(R.color.color_font_1a1a1a));
        helper.setText(R.id.tv_bankroll_detail_money,
                item.getAmount());
        // createTime is turned into a string and formatted with the pattern yyyy-MM-dd HH:mm,
        // which gives minute precision on a 24-hour clock.
        helper.setText(R.id.tv_bankroll_detail_time,
                FormValidator.timestampToDate(String.valueOf(item.getCreateTime()),
                        "yyyy-MM-dd HH:mm"));
        helper.setText(R.id.tv_bankroll_detail_explain,
                item.getContent());
    }

    public void clearData() {
        Log.i("OrderFragment"," BankrollDetailAdapter---clearData; ---");
        // Clears the backing list in place without notifying the adapter, so a redraw needs a
        // separate notify or new data.
        getData().clear();
    }
}
