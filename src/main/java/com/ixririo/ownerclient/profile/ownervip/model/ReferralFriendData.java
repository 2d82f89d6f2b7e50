/*
 * Holds referred friends as rows with a head image, a name and a summed finished amount, plus the
 * page counters. The short list and each page of the full list share this shape.
 */
package com.ixririo.ownerclient.profile.ownervip.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * Referred friends (vip/listFrontRecomFriends, or one page of vip/listRecomFriends), the payload
 * of Data.
 */
public class ReferralFriendData {

    /**
     * Primitives, so counters missing from the reply read as 0, not null.
     */
    private int currentPage;
    private int totalPage;
    /**
     * Null when the reply has no list.
     */
    private List<ListBean> list;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        private String headImg;
        private String realName;
        /**
         * A sum kept as the text the reply holds; nothing here adds to it or parses it.
         */
        private String sumFinishAmount;

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getSumFinishAmount() {
            return sumFinishAmount;
        }

        public void setSumFinishAmount(String sumFinishAmount) {
            this.sumFinishAmount = sumFinishAmount;
        }
    }

    /**
     * Writes the whole page, rows included, as JSON.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
