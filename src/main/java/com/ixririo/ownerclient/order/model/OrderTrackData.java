/*
 * Parses the tracking reply with Gson and hands its DataBean to shared CommData code under the key
 * "detail_bean". Inside, step and orderTrack are separate fields, and each orderTrack entry gives
 * a time, a title and an info text. toString writes the whole reply back as JSON.
 */
package com.ixririo.ownerclient.order.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * Order tracking timeline (order/trackList/{orderId}): the steps and the index of the current one.
 */
public class OrderTrackData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * "detail_bean" gives the DataBean; any other key gives null.
     */
    @Override
    public Object retrieveDataBean(String key) {
        if ("detail_bean".equals(key)) {
            // Hands back the live object, so a caller's edits to it show in this reply.
            return data;
        }
        return null;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class DataBean {

        /**
         * Nothing here keeps step within orderTrack's bounds, so code that uses it as an index
         * must check it, e.g. a step of 5 against a list of 4 entries.
         */
        private int step;
        private List<OrderTrackBean> orderTrack;

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public List<OrderTrackBean> getOrderTrack() {
            return orderTrack;
        }

        public void setOrderTrack(List<OrderTrackBean> orderTrack) {
            this.orderTrack = orderTrack;
        }

        /**
         * One step; createTime 0 means the step has not happened yet.
         */
        public static class OrderTrackBean {

            /**
             * Any nonzero value is the raw time sent; no unit or formatting is applied here.
             */
            private long createTime;
            private String title;
            private String info;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }
        }
    }
}
