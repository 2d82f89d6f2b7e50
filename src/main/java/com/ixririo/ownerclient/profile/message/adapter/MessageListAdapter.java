/*
 * Renders message rows and keeps per-item selection state for an edit mode. Outside edit mode each
 * row shows a detail arrow. In edit mode it shows a checkbox that reflects the item's selected
 * flag, and that flag is changed through the bean rather than through the checkbox. The selection
 * helpers read and reset those flags across the whole data list. getSelectedMessageArray turns
 * them into an id array for batch requests.
 */
package com.ixririo.ownerclient.profile.message.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.CollectionUtil;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.profile.message.model.MessageDetailData;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseQuickAdapter<MessageDetailData.ListBean, BaseViewHolder> {
    /**
     * Decides whether rows render checkboxes instead of detail arrows; it changes only through
     * setEditing.
     */
    private boolean isEditing = false;
    private Context mContext;

    public MessageListAdapter(Context mContext, int layoutResId, List data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    public void setEditing(boolean editing) {
        // Acts only when the mode actually changes, and redraws only when there are rows to
        // redraw.
        if (editing == !isEditing) {
            this.isEditing = editing;
            if (mData != null && mData.size() > 0) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailData.ListBean item) {
        View convertView = helper.itemView;
        CheckBox cbMessageCenterItemStatus = (CheckBox) convertView.findViewById(R.id.cb_message_center_item_status);
        TextView tvMessageCenterItemTitle = (TextView) convertView.findViewById(R.id.tv_message_center_item_title);
        TextView tvMessageCenterItemDate = (TextView) convertView.findViewById(R.id.tv_message_center_item_date);
        ImageView ivMessageCenterItemBadge = (ImageView) convertView.findViewById(R.id.iv_message_center_item_badge);
        ImageView ivMessageCenterItemDetail = (ImageView) convertView.findViewById(R.id.iv_message_center_item_detail);
        if (isEditing) {
            cbMessageCenterItemStatus.setVisibility(View.VISIBLE);
            ivMessageCenterItemDetail.setVisibility(View.GONE);
        } else {
            cbMessageCenterItemStatus.setVisibility(View.GONE);
            ivMessageCenterItemDetail.setVisibility(View.VISIBLE);
        }
        // The checkbox is for display only: it is disabled and not clickable, so taps reach the
        // row's item click handler, which updates the bean.
        cbMessageCenterItemStatus.setChecked(item.isSelected());
        cbMessageCenterItemStatus.setEnabled(false);
        cbMessageCenterItemStatus.setClickable(false);
        tvMessageCenterItemTitle.setText(item.getTitle());
        // The numeric creation timestamp is turned into a string before formatting, and the
        // pattern puts spaces around the colon between hours and minutes.
        tvMessageCenterItemDate.setText(FormValidator.timestampToDate(String.valueOf(item.getCreateTime()), "yyyy-MM-dd HH : mm"));
        // Any isRead value other than 1 counts as unread. INVISIBLE keeps the badge's space, so
        // the title does not shift when the badge hides.
        ivMessageCenterItemBadge.setVisibility(item.getIsRead() == 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
    }

    public void clearData() {
        Log.i("MessageCenterActivity", " MessageListAdapter---clearData; ---");
        getData().clear();
    }

    /**
     * Clears every selected flag in place. It does not notify the adapter, so visible checkboxes
     * keep their old state until the rows are rebound.
     */
    public void restoreSelectedMessageList() {
        List<MessageDetailData.ListBean> messageCodeLists = getData();
        for (int i = 0 ; i < messageCodeLists.size() ; i++) {
            MessageDetailData.ListBean messageCode = messageCodeLists.get(i);
            messageCode.setSelected(false);
            messageCodeLists.set(i, messageCode);
        }
    }

    /**
     * Stops at the first selected item; an empty list returns false.
     */
    public boolean hasSelectedMessage() {
        List<MessageDetailData.ListBean> messageCodeLists = getData();
        boolean hasSelectedMessage = false;
        for (int i = 0 ; i < messageCodeLists.size() ; i++) {
            MessageDetailData.ListBean messageCode = messageCodeLists.get(i);
            if (messageCode.isSelected()) {
                hasSelectedMessage = true;
                break;
            }
        }
        return hasSelectedMessage;
    }

    /**
     * Collects the ids of selected items in list order into a boxed list, then converts it to
     * primitives through CollectionUtil. With nothing selected, that list is empty before
     * conversion.
     */
    public long[] getSelectedMessageArray() {
        List<MessageDetailData.ListBean> messageCodeLists = getData();
        List<Long> selectedMessageList = new ArrayList<>(messageCodeLists.size());
        for (MessageDetailData.ListBean messageCode : messageCodeLists) {
            if (messageCode.isSelected()) {
                selectedMessageList.add(messageCode.getId());
            }
        }
        Long[] selectedMessageArr = selectedMessageList.toArray(new Long[selectedMessageList.size()]);
        return CollectionUtil.toLongPrimitives(selectedMessageArr);
    }
}
