/*
 * Carries the payload of a CommData response as one nested DataBean, which holds six strings and
 * one flag. Values are stored and returned as given through getters and setters, and nothing is
 * validated or converted here.
 */
package com.ixririo.ownerclient.homepage.model;

import com.ixririo.ownerclient.comm.http.CommData;

public class HomeInfoData extends CommData {

    /**
     * Null until setData runs or a deserializer fills it, so every read through getData needs a
     * null check first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The phone number and the link are kept as raw strings, and no format or URL checks
         * happen at this level.
         */
        private String customerTel;
        private String homeLinkHtmlUrl;
        /**
         * Defaults to false when never set, so a missing value reads the same as an explicit
         * false.
         */
        private boolean showRedPoint;
        /**
         * The four time values stay plain strings. Any parsing, and any check that a start value
         * comes before its end value, must happen in the code that reads them.
         */
        private String startServerTime;
        private String endServerTime;
        private String startDeliverGoodsTime;
        private String endDeliverGoodsTime;

        public String getCustomerTel() {
            return customerTel;
        }

        public void setCustomerTel(String customerTel) {
            this.customerTel = customerTel;
        }

        public String getHomeLinkHtmlUrl() {
            return homeLinkHtmlUrl;
        }

        public void setHomeLinkHtmlUrl(String homeLinkHtmlUrl) {
            this.homeLinkHtmlUrl = homeLinkHtmlUrl;
        }

        public boolean isShowRedPoint() {
            return showRedPoint;
        }

        public void setShowRedPoint(boolean showRedPoint) {
            this.showRedPoint = showRedPoint;
        }

        public String getStartServerTime() {
            return startServerTime;
        }

        public void setStartServerTime(String startServerTime) {
            this.startServerTime = startServerTime;
        }

        public String getEndServerTime() {
            return endServerTime;
        }

        public void setEndServerTime(String endServerTime) {
            this.endServerTime = endServerTime;
        }

        public String getStartDeliverGoodsTime() {
            return startDeliverGoodsTime;
        }

        public void setStartDeliverGoodsTime(String startDeliverGoodsTime) {
            this.startDeliverGoodsTime = startDeliverGoodsTime;
        }

        public String getEndDeliverGoodsTime() {
            return endDeliverGoodsTime;
        }

        public void setEndDeliverGoodsTime(String endDeliverGoodsTime) {
            this.endDeliverGoodsTime = endDeliverGoodsTime;
        }
    }
}
