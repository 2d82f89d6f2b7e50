/*
 * Draws an order's tracking timeline, each row having a dot between a top and a bottom connector
 * line, blue for steps reached and the divider color for steps ahead, plus time, title and detail
 * texts. currentPosition, set by the caller, marks the step in progress: rows before it are fully
 * blue and the row at it gets an animated dot. Because rows are recycled, each bind first restores
 * the dot's static drawable, saved in a view tag on the first bind, before an animation may
 * replace it again.
 */
package com.ixririo.ownerclient.order.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.comm.util.FormValidator;
import com.ixririo.ownerclient.order.model.OrderTrackData;

import java.util.List;

public class OrderTrackAdapter extends BaseQuickAdapter<OrderTrackData.DataBean.OrderTrackBean, BaseViewHolder> {

    Context context;
    /**
     * Index of the step in progress, 0 by default. A value equal to the item count means the track
     * is finished, so the last row shows a selected static dot instead of the animation.
     */
    int currentPosition = 0;

    public OrderTrackAdapter(Context context, int layoutResId, List<OrderTrackData.DataBean.OrderTrackBean> data) {
        super(layoutResId,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderTrackData.DataBean.OrderTrackBean item) {
        bindTrackItem(helper, item);
    }

    protected void bindTrackItem(BaseViewHolder helper, OrderTrackData.DataBean.OrderTrackBean bean) {

        //设置状态
        Log.e("pos---",helper.getLayoutPosition()+"");
        ImageView dotView = helper.getView(R.id.iv_dot);
        // On the first bind of a dot view its static drawable is saved under the iv_dot tag key,
        // so restoreDot can put it back after an animated drawable has replaced it.
        if (dotView.getTag(R.id.iv_dot) == null) dotView.setTag(R.id.iv_dot, dotView.getDrawable());
        restoreDot(dotView);
        // The first row has nothing above it, so its top line is hidden; its bottom line is blue
        // and its dot is selected whatever currentPosition is.
        if (helper.getLayoutPosition() == 0){
            helper.getView(R.id.view_top_line).setVisibility(View.INVISIBLE);
            helper.setBackgroundRes(R.id.view_bottom_line,R.color.color_179aff);
            helper.getView(R.id.iv_dot).setSelected(true);
        }else if (helper.getLayoutPosition() == getData().size()-1){
            // Last row: with 5 steps, currentPosition 5 gives a blue top line and a selected
            // static dot, and 4 makes this row the current step with the running animation. The
            // bottom line is always hidden since nothing follows.
            if (currentPosition == getData().size()){
                helper.setBackgroundRes(R.id.view_top_line,R.color.color_179aff);
                helper.getView(R.id.iv_dot).setSelected(true);
            }else if (currentPosition == getData().size()-1){//当展示不到头时，最后一个item显示装载动画
                helper.setBackgroundRes(R.id.view_top_line,R.color.color_179aff);
                helper.getView(R.id.iv_dot).setSelected(true);
                helper.setImageResource(R.id.iv_dot,R.drawable.anim_order_track_step);
                AnimationDrawable animDrawable = (AnimationDrawable)((ImageView)helper.getView(R.id.iv_dot)).getDrawable();
                animDrawable.start();
            }
            helper.getView(R.id.view_bottom_line).setVisibility(View.INVISIBLE);
        } else {
            helper.getView(R.id.view_bottom_line).setVisibility(View.VISIBLE);
            // Middle rows: the row at currentPosition animates with a blue top line and a
            // divider-colored bottom line, earlier rows are blue on both sides with a selected
            // dot, later rows use the divider color with an unselected dot. For currentPosition 2,
            // row 1 is blue, row 2 animates and row 3 is gray.
            if(helper.getLayoutPosition() == currentPosition) {
                helper.setBackgroundRes(R.id.view_top_line,R.color.color_179aff);
                helper.getView(R.id.iv_dot).setSelected(true);
                helper.setImageResource(R.id.iv_dot,R.drawable.anim_order_track_step);
                AnimationDrawable animDrawable = (AnimationDrawable)((ImageView)helper.getView(R.id.iv_dot)).getDrawable();
                animDrawable.start();
                helper.setBackgroundRes(R.id.view_bottom_line,R.color.color_dividing_line);

            } else if(currentPosition > helper.getLayoutPosition()){
                helper.setBackgroundRes(R.id.view_top_line,R.color.color_179aff);
                helper.setBackgroundRes(R.id.view_bottom_line,R.color.color_179aff);
                helper.getView(R.id.iv_dot).setSelected(true);
            } else {
                helper.setBackgroundRes(R.id.view_top_line,R.color.color_dividing_line);
                helper.setBackgroundRes(R.id.view_bottom_line,R.color.color_dividing_line);
                helper.getView(R.id.iv_dot).setSelected(false);
            }
        }

        //当前节点 显示时间
        helper.setGone(R.id.tv_item_time, bean.getCreateTime() == 0 ? false : true);
        // A create time of 0 hides the time view and clears its text; other values are formatted
        // to minutes.
        helper.setText(R.id.tv_item_time,bean.getCreateTime() == 0 ? "" : FormValidator.timestampToDate(String.valueOf(bean.getCreateTime()), "yyyy-MM-dd HH : mm")) ;
        //事件
        helper.setText(R.id.tv_item_title,TextUtils.isEmpty( bean.getTitle() )?"":bean.getTitle());
        //事件详解
        helper.setGone(R.id.tv_item_info, !TextUtils.isEmpty( bean.getInfo() ));
        helper.setText(R.id.tv_item_info,TextUtils.isEmpty( bean.getInfo() )?"":bean.getInfo());
    }


    /**
     * Stops a running frame animation and puts back the drawable saved in the tag; a static
     * drawable is left as it is.
     */
    private void restoreDot(ImageView dotView) {
        if (dotView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) dotView.getDrawable()).stop();
            dotView.setImageDrawable((Drawable) dotView.getTag(R.id.iv_dot));
        }
    }

    /**
     * Only stores the index; rows change after the adapter is told to refresh.
     */
    public void setCurrentPosition(int i) {
        this.currentPosition = i;
    }
}
