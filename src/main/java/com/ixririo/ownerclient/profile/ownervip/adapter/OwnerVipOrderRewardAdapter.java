/*
 * Binds reward rows for a RecyclerView, with texts chosen by the reward type fixed at
 * construction. The month types show a month and a formatted sum. The order types show a formatted
 * date and a weight line, plus either an order id or an owner name. Every row shows the amount
 * with its integer part enlarged. Rows after the first get a 12 dp top gap.
 */
package com.ixririo.ownerclient.profile.ownervip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.profile.ownervip.model.OwnerVipRewardData;

import java.util.List;

public class OwnerVipOrderRewardAdapter extends BaseQuickAdapter<OwnerVipRewardData.ListBean,BaseViewHolder> {
    private Context mContext;
    /**
     * Fixed for the adapter's lifetime; convert switches on it for every row.
     */
    private OwnerVipRewardType rewardType;//收益 类型
    //收益 类型
    public enum OwnerVipRewardType{
        ORDER_REWARD_ORDER,ORDER_REWARD_MONTH,REFERRAL_REWARD_ORDER,REFERRAL_REWARD_MONTH
    }

    public OwnerVipOrderRewardAdapter(Context context,
                                      int layoutResId,
                                      OwnerVipRewardType rewardType,
                                      List<OwnerVipRewardData.ListBean> dataBeans) {
        super(layoutResId, dataBeans);
        mContext=context;
        this.rewardType=rewardType;
    }

    @Override
    protected void convert(BaseViewHolder helper, OwnerVipRewardData.ListBean item) {
        View rootView=helper.getConvertView();
        rootView.findViewById(R.id.ll_order_reward_item_root);
        TextView amountView=rootView.findViewById(R.id.tv_order_reward_item_symbol);
        TextView reasonView=rootView.findViewById(R.id.tv_order_reward_item_reason);
        TextView weightView=rootView.findViewById(R.id.tv_order_reward_item_weight);
        TextView dateView=rootView.findViewById(R.id.tv_order_reward_item_date);
        TextView noView=rootView.findViewById(R.id.tv_order_reward_item_no);
        ImageView moneyIconView=rootView.findViewById(R.id.img_order_reward_item_money);
        // Stays GONE for both referral types; only the two order-reward types show the money icon.
        int imgViewVisible=View.GONE;
        String reasonText="";
        String dateText="";
        String noText="";
        // dateText ends up in weightView: the month for month types and the formatted weight for
        // order types. The month types hide dateView, while the order types fill it with the
        // creation time.
        switch (rewardType){//处理不同类型的收益的逻辑
            case ORDER_REWARD_MONTH://红包收益月账单
                dateText=item.getCreateTimeMonth();
                reasonText=mContext.getString(R.string.buy_vip_order_reward_title);
                dateView.setVisibility(View.GONE);
                noText=String.format(mContext.getString(R.string.order_reward_amount),item.getWeight());
                imgViewVisible=View.VISIBLE;
                break;
            case ORDER_REWARD_ORDER://红包收益订单
                dateText=String.format(mContext.getString(R.string.order_reward_weight),item.getWeight());
                reasonText=mContext.getString(R.string.buy_vip_order_reward_title);
                dateView.setText(String.format(mContext.getString(R.string.order_reward_date),
                        FormValidator.timestampToDate(String.valueOf(item.getCreateTime()),"yyyy-MM-dd HH : mm")));
                noText=String.format(mContext.getString(R.string.order_reward_no),item.getOrderId());
                imgViewVisible=View.VISIBLE;
                break;
            case REFERRAL_REWARD_MONTH://推荐好友账单
                dateText=item.getCreateTimeMonth();
                reasonText=mContext.getString(R.string.buy_vip_referral_reward_title);
                dateView.setVisibility(View.GONE);
                noText=String.format(mContext.getString(R.string.order_reward_amount),item.getWeight());
                break;
            case REFERRAL_REWARD_ORDER://推荐好友订单
                dateText=String.format(mContext.getString(R.string.order_reward_weight),item.getWeight());
                reasonText=mContext.getString(R.string.buy_vip_referral_reward_title);
                dateView.setText(String.format(mContext.getString(R.string.order_reward_date),
                        FormValidator.timestampToDate(String.valueOf(item.getCreateTime()),"yyyy-MM-dd HH : mm")));
                noText=String.format(mContext.getString(R.string.order_owner_name),item.getOwnerName());
                break;
            default:
                break;
        }
        moneyIconView.setVisibility(imgViewVisible);
        //处理amount,因为需要调整整数部分的字体大小
        String amount=item.getAmount();
        // The amount is expected to contain a decimal point. For "128.50": index 3, first "128",
        // end ".50", so the view reads "¥", then "128" at 23 dp, then ".50" at normal size.
        int index=amount.indexOf(".");
        String first= amount.substring(0,index);//整数部分
        String end=amount.substring(index);
        amountView.setText("¥");
        // dpToPx converts to pixels because AbsoluteSizeSpan's int constructor takes a pixel size.
        handlerText(amountView,first, BitmapHandler.dpToPx(mContext,23));
        amountView.append(end);
        //设置其他值
        reasonView.setText(reasonText);
        weightView.setText(dateText);
        noView.setText(noText);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if(position==0){
            params.topMargin=0;
            holder.itemView.setLayoutParams(params);
        }else {
            params.topMargin= BitmapHandler.dpToPx(mContext,12);
            holder.itemView.setLayoutParams(params);
        }
    }

    private void handlerText(TextView textView,String text,int textSize){
        // Empty text appends nothing, leaving the view's current text as it is.
        if(!TextUtils.isEmpty(text)){
            SpannableString spannableString=new SpannableString(text);
            AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(textSize);
            spannableString.setSpan(sizeSpan,0,text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append(spannableString);
        }
    }

    /**
     * Clears the backing list without notifying; callers must refresh the adapter themselves.
     */
    public void clearData(){
        getData().clear();
    }
}
