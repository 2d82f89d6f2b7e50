/*
 * Plain holder for the order/bill result carried inside Data, pairing the outcome code with
 * candidate transfer records.
 */
package com.ixririo.ownerclient.order.model;

import java.util.List;

/**
 * Reply to a transfer submission (order/bill), sent inside Data: returnCode SUCCESS when the
 * transfer was matched, FAIL when none was found, CHOOSE when the user must pick one of list.
 */
public class OrderRecordBillBean {

    /**
     * Compared as a plain string. Any code other than the three documented ones is kept unchanged,
     * and list stays null when the reply sends none.
     */
    private String returnCode;
    private List<RecordListItemBean> list;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public List<RecordListItemBean> getList() {
        return list;
    }

    public void setList(List<RecordListItemBean> list) {
        this.list = list;
    }
}
