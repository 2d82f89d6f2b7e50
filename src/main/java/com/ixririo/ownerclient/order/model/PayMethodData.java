/*
 * Carries the payment options response: total amount, coupon amount and id, a count, an h5Url and
 * a list of PayWayses, each with a code, display value and rate. objectFromData and toString
 * convert to and from JSON with Gson by field name. retrieveData and retrieveDataBean let callers
 * fetch a field by string key, the first as a String and the second as the raw object; in both,
 * the key "ownerAmount" maps to totalAmount.
 */
package com.ixririo.ownerclient.order.model;

import com.google.gson.Gson;

import java.util.List;

public class PayMethodData {
    /**
     * totalAmount : 481
     * couponId : 0
     * count : 0
     * payWayses : [{"code":11,"value":"支付宝","rate":0},{"code":10,"value":"微信支付","rate":0},{"code":1,"value":"统一支付","rate":0},{"code":30,"value":"网银支付","rate":0},{"code":4,"value":"线下支付","rate":0},{"code":2,"value":"呼叫支付","rate":0}]
     */

    private double totalAmount;
    private double couponAmount;
    private long couponId;
    private int count;
    /**
     * Null when the response has no payWayses key; Gson binds it to the JSON key spelled exactly
     * as the field name.
     */
    private List<PayWayses> payWayses;
    private String h5Url;

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<PayWayses> getPayWayses() {
        return payWayses;
    }

    public void setPayWayses(List<PayWayses> payWayses) {
        this.payWayses = payWayses;
    }

    /**
     * String view of a field. "pay_method" and "couponId" give null here. Use retrieveDataBean to get
     * the list and the coupon id. Unknown names also give null.
     */
    public String retrieveData(String fieldName) {
        // Starts as null, so the "pay_method" branch and any unmatched key both fall through to a
        // null result.
        String value = null;
        if ("pay_method".equals(fieldName)) {
            // the payment method list has no string form
        } else if ("ownerAmount".equals(fieldName)) {
            // Boxes and formats the double, so a totalAmount of 481 gives "481.0", not "481".
            value = Double.valueOf(getTotalAmount()).toString();
        } else if ("couponAmount".equals(fieldName)) {
            value = Double.valueOf(getCouponAmount()).toString();
        } else if ("count".equals(fieldName)) {
            // Integer text without a decimal part, e.g. a count of 0 gives "0".
            value = String.valueOf(getCount());
        } else if ("h5Url".equals(fieldName)) {
            value = getH5Url();
        }
        return value;
    }

    /**
     * Takes the same keys as retrieveData plus "couponId"; numbers come back boxed, Double for the
     * two amounts, Integer for count and Long for couponId, so callers must cast to the matching
     * wrapper. Unknown keys give null.
     */
    public Object retrieveDataBean(String fieldName) {
        Object obj = null;
        if ("pay_method".equals(fieldName)) {
            obj = getPayWayses();
        } else if ("ownerAmount".equals(fieldName)) {
            obj = totalAmount;
        } else if ("couponAmount".equals(fieldName)) {
            obj = couponAmount;
        } else if ("count".equals(fieldName)) {
            obj = count;
        } else if ("h5Url".equals(fieldName)) {
            obj = h5Url;
        } else if ("couponId".equals(fieldName)) {
            obj = couponId;
        }

        return obj;
    }

    public static PayMethodData objectFromData(String str) {

        return new Gson().fromJson(str, PayMethodData.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Built by Gson from each element of the payWayses array, with each element's keys matched to
     * these three fields by name.
     */
    public static class PayWayses {
        /**
         * code : 11
         * value : 支付宝
         * rate : 0
         */

        private int code;
        private String value;
        private double rate;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public double getRate() {
            return rate;
        }

        public void setRate(double rate) {
            this.rate = rate;
        }
    }
}
