/*
 * Entry for a sectioned warehouse list. Its type holds ITEM or SECTION, and toString returns its
 * text label. The two public positions are set from outside, and an optional warehouse record
 * rides along.
 */
package com.ixririo.ownerclient.profile.wh;

public class WarehouseItem {

    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public final int type;
    public final String text;
    public int sectionPosition;
    public int listPosition;
    private WarehouseData.WarehouseBean mData;

    public WarehouseItem(int type) {
        // Leaves text null, so toString returns null for such entries.
        this(type, null);
    }

    public WarehouseItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }

    public void setWarehouseData(WarehouseData.WarehouseBean data) {
        this.mData = data;
    }
    public WarehouseData.WarehouseBean getWarehouseData(){
        return mData;
    }
}
