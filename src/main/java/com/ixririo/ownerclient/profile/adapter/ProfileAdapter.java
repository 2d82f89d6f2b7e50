/*
 * Binds profile menu rows from ProfileListDataItem. Each row gets an icon, a name, a badge that is
 * shown or removed, and a divider background chosen by the item's top-margin flag.
 * onBindViewHolder then spaces rows apart: a row gets a 12dp top margin when the item before it
 * has that flag set. So the flag both draws a top divider on its own row and opens a gap above the
 * next row.
 */
package com.ixririo.ownerclient.profile.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.BitmapHandler;
import com.ixririo.ownerclient.profile.model.ProfileListDataItem;

import java.util.List;

public class ProfileAdapter extends BaseQuickAdapter<ProfileListDataItem, BaseViewHolder> {

    public ProfileAdapter(int layoutResId, List<ProfileListDataItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProfileListDataItem item) {
        View convertView = helper.itemView;
        ImageView imgProfileItemDrawable = (ImageView) convertView.findViewById(R.id.img_profile_item_drawable);
        TextView tvProfileItemName = (TextView) convertView.findViewById(R.id.tv_profile_item_name);
        ImageView ivProfileItemBadge = (ImageView) convertView.findViewById(R.id.iv_profile_item_badge);
        imgProfileItemDrawable.setImageResource(item.getDrawableLeft());
        tvProfileItemName.setText(item.getName());
        // GONE rather than INVISIBLE, so the name can take the badge's space when it is hidden.
        ivProfileItemBadge.setVisibility(item.isShowRedPoint() ? View.VISIBLE : View.GONE);
        // Flagged rows get dividers on both the top and bottom edges; other rows get a divider on
        // the bottom edge only.
        if (item.isShowTopMargin()) {
            convertView.setBackgroundResource(R.drawable.selector_rect_top_bottom_dividing_line_white_e5_bg);
        } else {
            convertView.setBackgroundResource(R.drawable.selector_rect_bottom_dividing_line_white_e5_bg);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        // The margin is reset to 0dp first because a recycled view keeps the margin from its last
        // binding.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        params.topMargin = BitmapHandler.dpToPx(mContext, 0.0F);
        holder.itemView.setLayoutParams(params);
        // Only rows strictly between the first and last position are checked. With 5 items that
        // means positions 1 to 3, so a flag on item 0 gives item 1 a 12dp gap.
        if (positions > 0 && positions < getItemCount() - 1) {
            if (getItem(positions - 1).isShowTopMargin()) {
                Log.i("ProfileAdapter", "------drawableMargin------" + positions);
                params.topMargin = BitmapHandler.dpToPx(mContext, 12.0F);
                holder.itemView.setLayoutParams(params);
            }
        }
    }

    public void clearData() {
        Log.i("ProfileAdapter", " ProfileAdapter---clearData; ---");
        // Empties the backing list in place without notifying the RecyclerView.
        getData().clear();
    }
}
