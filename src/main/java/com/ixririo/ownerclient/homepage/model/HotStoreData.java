/*
 * Wraps a list of store entries whose fields come from WarehouseData.WarehouseBean. The list
 * reaches CommData callers through two overrides: retrieveDataBean returns it under the key
 * "data", and isDataEmpty reports whether it holds anything.
 */
package com.ixririo.ownerclient.homepage.model;

import android.os.Parcel;
import android.util.Log;

import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.profile.wh.WarehouseData;

import java.util.List;

public class HotStoreData extends CommData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /* ************************************************* Data Bean ************************************************* */
    public static class DataBean extends WarehouseData.WarehouseBean {

        /**
         * Only passes the Parcel to the parent constructor, and the subclass adds no fields of its
         * own.
         */
        protected DataBean(Parcel in) {
            super(in);
        }
    }

    /* ************************************************* Parsing Func ************************************************* */
    @Override
    public Object retrieveDataBean(String key) {
        // Only the exact key "data" returns the list and every other key gives null. The key must
        // not be null, because equals is called on it.
        if (key.equals("data")) {
            Log.i("WarehouseData",
                    "----retrieveDataBean--" + "data: " + ((data == null) ? "null" : data.toString()));
            return data;
        }
        return null;
    }

    @Override
    public boolean isDataEmpty() {
        Log.i("WarehouseData",
                "----isDataEmpty--" + "data: " + ((data == null) ? "null" : data.toString()));
        // A missing list and an empty list both count as empty: null gives true, [] gives true,
        // and a list with one entry gives false.
        return ((null == data) || (data.size() == 0));
    }
}
