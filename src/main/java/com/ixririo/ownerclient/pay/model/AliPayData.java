/*
 * Holds the order string and trade number from the Alipay order reply and hands them out by key
 * name. Gson fills the private fields, and toString writes them back as JSON.
 */
package com.ixririo.ownerclient.pay.model;

import com.google.gson.Gson;

/**
 * Data of ali/makeOrderInfo: the signed order string for PayTask and the trade number it reports
 * back.
 */
public class AliPayData {

    private String orderInfo;
    private String outTradeNo;

    /**
     * Keys must match the field names exactly, including case. Any other key, including null,
     * gives null.
     */
    public String retrieveData(String key) {
        if ("orderInfo".equals(key)) {
            return orderInfo;
        } else if ("outTradeNo".equals(key)) {
            return outTradeNo;
        }
        return null;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
