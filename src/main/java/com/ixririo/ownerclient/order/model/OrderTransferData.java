/*
 * Holds the order/transfer reply as Gson parses it: one DataBean with the order id, the account to
 * transfer into and the money figures. Every field is an independent server value, and nothing
 * here derives one amount from another. toString writes the whole reply back as JSON.
 */
package com.ixririo.ownerclient.order.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * Offline bank transfer details (order/transfer): the account to pay into and the amounts.
 */
public class OrderTransferData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * payAmount is what to transfer, couponMoney the coupon taken off it, tradeAmount the order's
     * amount; latelyName is the remitter name used last time.
     */
    public static class DataBean {

        private long orderId;
        private String bankName;
        /**
         * Text rather than a number, so leading zeros, and digit runs longer than a long can hold,
         * survive parsing.
         */
        private String bankCardNo;
        private String bankUserName;
        /**
         * The three amounts are stored independently: nothing checks that, say, tradeAmount 100.0
         * less couponMoney 20.0 agrees with payAmount. As doubles, they can also carry binary
         * rounding.
         */
        private double payAmount;
        private double couponMoney;
        private double tradeAmount;
        /**
         * Null when the reply omits it.
         */
        private String latelyName;

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankCardNo() {
            return bankCardNo;
        }

        public void setBankCardNo(String bankCardNo) {
            this.bankCardNo = bankCardNo;
        }

        public String getBankUserName() {
            return bankUserName;
        }

        public void setBankUserName(String bankUserName) {
            this.bankUserName = bankUserName;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        public double getCouponMoney() {
            return couponMoney;
        }

        public void setCouponMoney(double couponMoney) {
            this.couponMoney = couponMoney;
        }

        public double getTradeAmount() {
            return tradeAmount;
        }

        public void setTradeAmount(double tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public String getLatelyName() {
            return latelyName;
        }

        public void setLatelyName(String latelyName) {
            this.latelyName = latelyName;
        }
    }
}
