/*
 * Holds one row of a sectioned list: type marks a SECTION header or an ITEM entry, text is what
 * toString shows, and an optional payload rides along.
 */
package com.ixririo.ownerclient.comm.model;

/**
 * 普通的实体类，type 区分两种条目：
 *          |-SECTION 分组标题
 *          |-ITEM    普通条目
 */

public class GroupItem<T> {
    public static final int SECTION = 1;
    public static final int ITEM = 0;
    public final int type;
    public final String text;           //显示的文字
    public int sectionPosition;
    public int listPosition;
    private T mData;                    //条目附带的数据
    /**
     * Leaves text null, so toString returns null for such rows.
     */
    public GroupItem(int type) {
        this(type, null);
    }

    public GroupItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }


    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }
}
