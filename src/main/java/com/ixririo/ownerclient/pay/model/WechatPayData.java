/*
 * A read-only holder for the WeChat payment parameters. Gson fills the private fields from the
 * reply, the getters pass them on one by one, and toString writes the whole object back as JSON,
 * orderPayId included.
 */
package com.ixririo.ownerclient.pay.model;

import com.google.gson.Gson;

/**
 * Data of pay/weixin/orderParams: the fields of the WeChat PayReq and the id of the payment.
 */
public class WechatPayData {

    private String appId;
    private String partnerId;
    private String prePayId;
    private String nonceStr;
    /**
     * Kept as text rather than a number, so nothing here parses or converts it.
     */
    private String timestamp;
    private String packAge;
    private String sign;
    private String orderPayId;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrePayId() {
        return prePayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackAge() {
        return packAge;
    }

    public String getSign() {
        return sign;
    }

    public String getOrderPayId() {
        return orderPayId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
