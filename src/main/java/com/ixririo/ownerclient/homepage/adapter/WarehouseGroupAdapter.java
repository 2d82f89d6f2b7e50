/*
 * Reuses GroupAdapter unchanged for a grouped list of WarehouseItem rows, passing context, layout
 * and items straight through.
 */
package com.ixririo.ownerclient.homepage.adapter;

import android.content.Context;

import com.ixririo.ownerclient.profile.wh.GroupAdapter;
import com.ixririo.ownerclient.profile.wh.WarehouseItem;

import java.util.List;

public class WarehouseGroupAdapter extends GroupAdapter {

    public WarehouseGroupAdapter(Context context, int layoutId, List<WarehouseItem> objs) {
        super(context, layoutId, objs);
    }
}
