/*
 * Shows receiving bank cards as rows with a name, number, icon and radio button, wrapping each
 * CardData.DataBean in a CardItem that carries its selected flag. Two modes set by the caller
 * decide the button: edit mode shows it on every row, and select-card mode shows it only on
 * selected rows and marks the row whose id matches setSelectItem. convert reads these flags each
 * time a row binds, so the setters must be called before the next notify for a change to show.
 */
package com.ixririo.ownerclient.profile.money.adapter;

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
import com.ixririo.ownerclient.profile.money.model.CardData;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCardAdapter
        extends BaseQuickAdapter<ReceiveCardAdapter.CardItem, BaseViewHolder> {
    private Context mContext;
    private boolean mIsEdit = false;
    private boolean mIsSelectCard;
    /**
     * Card id to mark as selected in select-card mode; 0 or less means none.
     */
    private long mLastSelectCardId;
    public static class CardItem {
        public boolean select;
        public CardData.DataBean data;
        public CardItem(CardData.DataBean data, boolean select) {
            this.data = data;
            this.select = select;
        }
    }

    public ReceiveCardAdapter(Context context,
                             int layoutResId,
                             List<CardItem> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();
        // The last position gets no bottom margin and every other position gets 12 dp. Setting the
        // margin in both branches keeps recycled views from carrying a stale margin.
        if (position == getItemCount() - 1) {
            layoutParams.bottomMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.bottomMargin = BitmapHandler.dpToPx(mContext, 12.0F);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CardItem item) {
        TextView cardNameView = helper.getView(R.id.tv_receive_card_name);
        TextView cardNoView = helper.getView(R.id.tv_receive_card_no);
        cardNameView.setText(item.data.getBankName());
        cardNoView.setText(item.data.getCardNo());
        GlideImageLoader.getInstance().displayImage(mContext, item.data.getBankIcon(),
                R.drawable.img_me_bank, (ImageView) helper.getView(R.id.img_receive_bank));
        Log.i("ReceiveCardAdapter", "-----convert---itemselect: " + item.select + " ---mIsEdit: " + mIsEdit +
        " ---mIsSelectCard: " + mIsSelectCard);
        // With neither mode on, the assigned expression evaluates to false, so the row is shown
        // unselected.
        if (!mIsSelectCard && !mIsEdit) {
            item.select = !mIsSelectCard && mIsEdit;
        }
        // Only sets a matching row to selected; other rows keep the select value they already
        // carry.
        if (mIsSelectCard) {
            if (mLastSelectCardId > 0)
                if (item.data.getCardId() == mLastSelectCardId) {
                    item.select = true;
                }
        }
        // Example: with edit on and select-card off, the button shows on every row; with
        // select-card on, it shows only where select is true.
        boolean isEditBool = item.select|(!mIsSelectCard&mIsEdit);
        if (isEditBool) {
            helper.getView(R.id.rbtn_receive_card).setVisibility(View.VISIBLE);
        } else
            helper.getView(R.id.rbtn_receive_card).setVisibility(View.GONE);
        helper.getView(R.id.rbtn_receive_card).setSelected(item.select);
    }

    public void setDataSet(List<CardData.DataBean> cardDataList) {
        // Null or empty input returns early and leaves the current cards shown.
        if (cardDataList == null || cardDataList.size() == 0)
            return;
        getData().clear();
        List<CardItem> list = new ArrayList<>();
        for (int i = 0; i < cardDataList.size(); i++) {
            list.add(new CardItem(cardDataList.get(i), false));
        }
        setNewData(list);
    }

    public void upDateItem(int postion) {
        List<CardItem> list = getData();
        int counter = 0;
        while (counter < list.size()) {
            CardItem item = list.get(counter);
            // Selects exactly the row at postion and clears all others; a position outside the
            // list clears every row.
            if (counter == postion) {
                item.select = true;
            } else {
                item.select = false;
            }
            counter++;
        }
        this.notifyDataSetChanged();

    }
    public void upDateItem(List<CardItem> datas) {
        List<CardItem> list = getData();
        if (mData != null && mData.size() > 0) {
            // removeAll matches by CardItem.equals, which the class doesn't override, so only the
            // very same CardItem objects are removed.
            mData.removeAll(datas);
        }
        this.notifyDataSetChanged();
    }

    public void setIsSelectCard(boolean isSelectCard) {
        this.mIsSelectCard = isSelectCard;
    }

    public void setEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    public void setSelectItem(long cardId) {
        this.mLastSelectCardId= cardId;
    }

    public List<?> getSelectedItem() {
        return null;
    }
}
