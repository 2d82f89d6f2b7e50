/*
 * Wraps a string payload from PayData, using Gson to parse and print it; retrieveDataBean ignores
 * its key and always returns that payload.
 */
package com.ixririo.ownerclient.pay.model;

import com.google.gson.Gson;

public class AliPayResultData extends PayData<String> {

    public static AliPayResultData objectFromData(String str) {

        return new Gson().fromJson(str, AliPayResultData.class);
    }

    @Override
    public Object retrieveDataBean(String which) {

        return getData();
    }
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
