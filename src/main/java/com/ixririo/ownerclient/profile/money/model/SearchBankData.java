/*
 * Holds a bank search response, where data is a plain list of banks with no paging or grouping.
 * retrieveDataBean answers the same "bank_data" key as BankData, but here it returns the list
 * itself instead of a map grouped by letter. A consumer must therefore handle both shapes under
 * that key.
 */
package com.ixririo.ownerclient.profile.money.model;

import android.os.Parcel;
import android.util.Log;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

public class SearchBankData extends CommData {

    private List<BankBean> data;

    public List<BankBean> getData() {
        return data;
    }

    @Override
    public Object retrieveDataBean(String key) {
        // key must be non-null. Any other key gives null.
        if (key.equals("bank_data")) {
            Log.i("SearchBankData", "----retrieveDataBean--data: " + (data == null ? "null" : data.toString()));
            return this.data;
        }
        return null;
    }

    @Override
    public boolean isDataEmpty() {
        Log.i("SearchBankData", "----isDataEmpty--data: " + (data == null ? "null" : data.toString()));
        // True when the list is missing or has no entries.
        return data == null || data.size() == 0;
    }

    public void setData(List<BankBean> data) {
        this.data = data;
    }

    /**
     * Adds no fields, so it reuses the parent's parcel layout. Only its Gson factory and toString
     * are its own.
     */
    public static class BankBean extends BankData.DataBean.BankBean {

        protected BankBean(Parcel in) {
            super(in);
        }

        public static BankBean objectFromData(String str) {

            return new Gson().fromJson(str, BankBean.class);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static SearchBankData objectFromData(String str) {

        return new Gson().fromJson(str, SearchBankData.class);
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
