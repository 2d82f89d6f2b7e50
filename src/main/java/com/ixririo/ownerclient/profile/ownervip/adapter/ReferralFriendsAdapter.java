/*
 * Binds referred-friend rows for a RecyclerView: a circular avatar loaded through
 * GlideImageLoader, the friend's real name and their finished amount put into a string resource.
 * Every row except the last gets a 12 dp bottom gap. clearData empties the list for a fresh load.
 */
package com.ixririo.ownerclient.profile.ownervip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.glide.GlideImageLoader;
import com.ixririo.ownerclient.profile.ownervip.model.ReferralFriendData;

import java.util.List;

public class ReferralFriendsAdapter extends BaseQuickAdapter<ReferralFriendData.ListBean,BaseViewHolder> {
    private Context mContext;
    public ReferralFriendsAdapter(Context context,int layout, List<ReferralFriendData.ListBean> dataBeanList) {
        super(layout, dataBeanList);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReferralFriendData.ListBean item) {
        View itemView=helper.itemView;
        ImageView headIcon=itemView.findViewById(R.id.iv_referral_friend_headicon);
        TextView nameView=itemView.findViewById(R.id.tv_referral_friend_name);
        TextView amountView=itemView.findViewById(R.id.tv_referral_friend_amount);
        // img_friend_head serves as the placeholder for the circular avatar.
        GlideImageLoader.getInstance().displayCircleImage(mContext,item.getHeadImg(),
                R.drawable.img_friend_head,headIcon);
        nameView.setText(item.getRealName());
        amountView.setText(String.format(mContext.getString(R.string.referral_friend_amount),
                item.getSumFinishAmount()));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView.LayoutParams params=(RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        // The last row gets no bottom margin and others get 12 dp. Both branches assign it because
        // recycled holders keep old params.
        if(position==this.getItemCount()-1){
            params.bottomMargin=0;
            holder.itemView.setLayoutParams(params);
        }else {
            params.bottomMargin= BitmapHandler.dpToPx(mContext,12);
            holder.itemView.setLayoutParams(params);
        }
    }

    /**
     * Clears the backing list without notifying the adapter, so the caller must refresh it.
     */
    public void clearData(){
        Log.i("ReferralFriendsAdapter"," ReferralFriendsAdapter---clearData; ---");
        getData().clear();
    }
}
