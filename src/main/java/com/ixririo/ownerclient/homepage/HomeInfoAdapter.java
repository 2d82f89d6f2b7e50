/*
 * Renders a list of HomeInfo entries, each row showing a title, an explanation and an image.
 * getView reuses a recycled row when one is passed in and only inflates layoutId otherwise, then
 * bindView fills the row from the item at that position. Widget references are found once in
 * initHolder and kept as the row's tag, so a recycled row is rebound without searching its view
 * tree again.
 */
package com.ixririo.ownerclient.homepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixririo.ownerclient.R;
import com.ixririo.ownerclient.glide.GlideImageLoader;

import java.util.List;

public class HomeInfoAdapter<T> extends ArrayAdapter {

    private int selectedPosition;
    /**
     * Layout resource inflated for every new row; the same id is also handed to ArrayAdapter.
     */
    int layoutId;

    public HomeInfoAdapter(Context context, int layoutId, List objs) {
        super(context, layoutId, objs);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createView(getContext(), position, parent);
        }
        bindView(view, getContext(), position);
        return view;
    }

    private void bindView(View view, Context context, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            initHolder(view);
        }
        // The backing list is raw, so every element must be a HomeInfo or this cast throws
        // ClassCastException.
        HomeInfo info = (HomeInfo) getItem(position);
        Log.i("OrdersAdapter", "------bindView---info: " + (info));
        viewHolder.title.setText(info.getTitle());
        viewHolder.explain.setText(info.getExplain());
        // TextUtils.isEmpty is true for both a null and an empty URL; either case shows the
        // bundled img_home_image drawable instead of asking Glide to load anything.
        if (TextUtils.isEmpty(info.getImg_url())) {
            viewHolder.image.setImageResource(R.drawable.img_home_image);
        } else {
            GlideImageLoader.getInstance().displayImage(context, info.getImg_url(), viewHolder.image);
        }
    }

    private View createView(Context context, int position, ViewGroup parent) {
        // attachToRoot is false because the list widget adds the returned row to parent itself;
        // parent is still passed so the layout's root parameters apply.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        initHolder(view);
        return view;
    }

    private void initHolder(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = view.findViewById(R.id.tv_homepage_info_title);
        viewHolder.explain = view.findViewById(R.id.tv_homepage_info_explain);
        viewHolder.image = view.findViewById(R.id.img_home_info);
        view.setTag(viewHolder);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private class ViewHolder {

        TextView title;
        TextView explain;
        ImageView image;
    }
}
