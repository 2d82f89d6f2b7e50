/*
 * Plain holder for one transfer record: parsing fills the three server fields, and the list then
 * flips selected through setSelected as the user chooses.
 */
package com.ixririo.ownerclient.order.model;

/**
 * One bank transfer record the user may pick. selected is the list's own state; the server does
 * not send it.
 */
public class RecordListItemBean {

    private long billId;
    /**
     * billDate is the raw long sent; billAmount is a double, so compare amounts with a tolerance
     * rather than ==.
     */
    private long billDate;
    private double billAmount;
    private boolean selected;

    public long getBillId() {
        return billId;
    }

    public void setBillId(long billId) {
        this.billId = billId;
    }

    public long getBillDate() {
        return billDate;
    }

    public void setBillDate(long billDate) {
        this.billDate = billDate;
    }

    public double getBillAmount() {
        return billAmount;
    }

    public void setBillAmount(double billAmount) {
        this.billAmount = billAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
