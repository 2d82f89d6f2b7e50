/*
 * One menu row for display: a fixed id, a name, an icon resource and two flags for a red dot and a
 * top gap. Identity depends on the id alone.
 */
package com.ixririo.ownerclient.profile.model;

/**
 * One row of the "me" menu. Rows are equal when their menu ids are equal, so a row can be found
 * with indexOf(new ProfileListDataItem(id)).
 */
public class ProfileListDataItem {
    /**
     * Final because equals and hashCode rely on it, so a row's hash can never change once it is
     * stored.
     */
    private final int id;
    private String name;
    /**
     * Stays 0 until set.
     */
    private int drawableLeft;
    private boolean showRedPoint;
    private boolean showTopMargin;

    public ProfileListDataItem(int id) {
        // Leaves name null; an item like this is meant only as a lookup key.
        this(id, null);
    }

    public ProfileListDataItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDrawableLeft() {
        return drawableLeft;
    }

    public void setDrawableLeft(int drawableLeft) {
        this.drawableLeft = drawableLeft;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public boolean isShowTopMargin() {
        return showTopMargin;
    }

    public void setShowTopMargin(boolean showTopMargin) {
        this.showTopMargin = showTopMargin;
    }

    @Override
    public boolean equals(Object o) {
        // Ignores name, icon and flags, so two rows with the same id but different names are
        // equal. The instanceof test also makes null unequal.
        return o instanceof ProfileListDataItem && ((ProfileListDataItem) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals: equal ids give equal hashes.
        return id;
    }
}
