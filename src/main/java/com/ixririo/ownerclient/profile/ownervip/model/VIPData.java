/*
 * Holds one member's VIP record: the start and expiry dates as long values, the order and referral
 * earnings as doubles, the avatar value and the user id, each read and written through a plain
 * getter and setter.
 */
package com.ixririo.ownerclient.profile.ownervip.model;

/**
 * No field is checked or derived here, so whatever the setters receive, including null for headImg
 * or zero for the ids and dates, is returned unchanged by the getters.
 */
public class VIPData {
    //会员开始日期
    private long startDate;
    //  会员到期日期
    private long expiredDate;
    //    会员订单收益
    private double orderAward;
    //    会员推荐收益
    private double recommendAward;
    //头像
    private String headImg;
    //  会员 id
    private long userId;

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getExpiredDate() {
        return expiredDate;
    }

    public void setExpiredDate(long expiredDate) {
        this.expiredDate = expiredDate;
    }

    public double getOrderAward() {
        return orderAward;
    }

    public void setOrderAward(double orderAward) {
        this.orderAward = orderAward;
    }

    public double getRecommendAward() {
        return recommendAward;
    }

    public void setRecommendAward(double recommendAward) {
        this.recommendAward = recommendAward;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
