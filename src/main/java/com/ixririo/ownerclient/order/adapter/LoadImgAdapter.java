/*
 * Shows a list of image paths, loading each one as a rounded image through the shared Glide loader
 * with a buffer placeholder, and can label each picture with a shipment or unload caption. The
 * status code and the caption flag apply to the whole adapter and are read on every bind, so
 * callers set them before rows are bound or refresh the adapter after changing them.
 */
package com.ixririo.ownerclient.order.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.glide.GlideImageLoader;

import java.util.List;

/**
 * class : 图片加载Adapter
 */
public class LoadImgAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * Passed to the image loader; caption strings come from the caption view's own resources
     * instead.
     */
    Context context;
    //是否显示状态文案
    boolean showStatusText = false;
    //订单状态
    String status = "";
    public LoadImgAdapter(Context context, int layoutResId, List<String> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        convertImage(helper,item);
    }

    /**
     * 是否显示底部状态说明文本
     * @param show
     */
    public void setShowStatusText(boolean show){
        this.showStatusText = show;
    }

    /**
     * 设置状态
     * @param status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Status "1" gives the first row the loading-shipment caption and every later row the other
     * shipment caption; "2" does the same with the two unload strings. Any other status sets no
     * caption text.
     */
    protected void convertImage(BaseViewHolder helper, String path) {
        String statusText = "";
        switch (status) {
            case "1":
                statusText = helper.getLayoutPosition() == 0 ? helper.getView(R.id.tv_item_pic).getResources().getString(R.string.str_shipment_loading) : helper.getView(R.id.tv_item_pic).getResources().getString(R.string.str_shipment_closet);
                helper.setText(R.id.tv_item_pic, statusText);
                break;
            case "2":
                statusText = helper.getLayoutPosition() == 0 ? helper.getView(R.id.tv_item_pic).getResources().getString(R.string.str_unload_loading) : helper.getView(R.id.tv_item_pic).getResources().getString(R.string.str_unload_finish);
                helper.setText(R.id.tv_item_pic, statusText);
                break;
        }
        // With captions off, the view is removed from layout once the list holds more than three
        // images and only hidden otherwise, keeping its space: 3 images give INVISIBLE, 4 give
        // GONE.
        helper.getView(R.id.tv_item_pic).setVisibility(showStatusText?View.VISIBLE:(getData().size()>3?View.GONE:View.INVISIBLE));
        GlideImageLoader.getInstance().displayRoundImage(context,path,R.drawable.img_orde_buffer,(ImageView) helper.getView(R.id.iv_item_pic));
    }


    @Override
    public List<String> getData() {
        return super.getData();
    }
}
