/*
 * Holds search results as a list of StoreData.StoreBean subclasses and exposes that list through
 * the CommData hooks retrieveDataBean and isDataEmpty. objectFromData builds an instance from a
 * JSON string through Gson, and toString writes the object back as JSON.
 */
package com.ixririo.ownerclient.homepage.model;

import android.os.Parcel;
import android.util.Log;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.store.model.StoreData;

import java.util.List;

public class SearchStoreData extends CommData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /* ************************************************* Data Bean ************************************************* */
    public static class DataBean extends StoreData.StoreBean {

        /**
         * Only passes the Parcel to StoreData.StoreBean, and this subclass declares no fields of
         * its own.
         */
        protected DataBean(Parcel in) {
            super(in);
        }
    }

    /* ************************************************* Parsing Func ************************************************* */

    @Override
    public Object retrieveDataBean(String key) {
        // The key must be non-null. Only "data" returns the list, and any other key gives null.
        if (key.equals("data")) {
            Log.i("WarehouseData",
                    "----retrieveDataBean--" + "data: " + ((data == null) ? "null" : data.toString()));
            return data;
        }
        return null;
    }

    public static SearchStoreData objectFromData(String str) {
        // Gson returns null for a null or empty string and throws JsonSyntaxException on malformed
        // JSON, so callers must handle both outcomes.
        return new Gson().fromJson(str, SearchStoreData.class);
    }

    @Override
    public String toString() {
        // Builds a new Gson on every call. The output includes data plus any fields inherited from
        // CommData that Gson can serialize.
        return new Gson().toJson(this);
    }

    @Override
    public boolean isDataEmpty() {
        Log.i("WarehouseData",
                "----isDataEmpty--" + "data: " + ((data == null) ? "null" : data.toString()));
        // Treats a null list and a list of size 0 alike, so callers get true in both cases.
        return ((null == data) || (data.size() == 0));
    }
}
