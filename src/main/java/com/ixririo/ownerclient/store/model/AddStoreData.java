/*
 * The reply's data field holds the single new StoreBean, and toString renders the whole reply as
 * JSON with Gson.
 */
package com.ixririo.ownerclient.store.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * Reply to storage/myStrg (POST): the warehouse just added.
 */
public class AddStoreData extends CommData {

    private StoreData.StoreBean data;

    public StoreData.StoreBean getData() {
        return data;
    }

    public void setData(StoreData.StoreBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
