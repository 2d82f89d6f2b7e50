/*
 * Collects the ids and the token that an H5 page needs, and turns them into one JSON string, so
 * each caller sets only what its page uses.
 */
package com.ixririo.ownerclient.comm.h5.model;

import com.google.gson.Gson;

/**
 * What an H5 page is told about the request: its text form is the JSON of the fields that were set
 * (the pages get it through the bridge, and H5Activity adds it to the page address).
 */
public class H5RequestData {

    private String orderId;
    private String couponId;
    /**
     * The ids are boxed Longs so that unset ones stay null. Because Gson leaves out nulls by
     * default, they are then missing from the JSON rather than sent as 0.
     */
    private Long noticeId;
    private Long userId;
    private String accessToken;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setNoticeId(Long noticeId) {
        this.noticeId = noticeId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
