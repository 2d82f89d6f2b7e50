/*
 * Holds the order/create reply as Gson parses it and gives out the new order id through the shared
 * CommData key lookup, so callers need not know DataBean; toString writes the whole reply back as
 * JSON.
 */
package com.ixririo.ownerclient.homepage.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * Reply to order/create: the id of the new order.
 */
public class CreateOrderData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * "orderId" gives the new order's id as text; any other key, or a reply without data, gives
     * null.
     */
    @Override
    public String retrieveData(String key) {
        if ("orderId".equals(key) && data != null) {
            // The long becomes decimal text, e.g. 1024 gives "1024"; a data object without orderId
            // still counts as data, so it gives "0" rather than null.
            return String.valueOf(data.getOrderId());
        }
        return null;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class DataBean {

        private long orderId;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }
    }
}
