/*
 * Holds one page of reward rows with the page counters. A single row type serves both the monthly
 * lists and the per-order lists, so each row carries every field, and the kind of list decides
 * which fields are filled. Fields the reply leaves out stay null for text and 0 for numbers.
 */
package com.ixririo.ownerclient.profile.ownervip.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * One page of a reward list (reward/listOrderRewards, reward/listRecomRewards and their monthly
 * forms), the payload of Data. Monthly pages fill createTimeMonth, order pages createTime and
 * orderId or ownerName.
 */
public class OwnerVipRewardData {

    /**
     * Primitives, so a missing counter reads as 0; for example, a reply without totalPage gives 0.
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
        /**
         * Kept as text, as the reply sends it, unlike createTime, which is a number.
         */
        private String createTimeMonth;
        /**
         * A long, so it reads 0 on rows that lack it, because it cannot be null.
         */
        private long createTime;
        /**
         * Kept as text; nothing here parses it.
         */
        private String weight;
        /**
         * Also reads 0 when absent, so a value of 0 cannot be told apart from a missing id.
         */
        private long orderId;
        private String ownerName;
        /**
         * Money with two decimals, e.g. "12.50".
         */
        private String amount;

        public String getCreateTimeMonth() {
            return createTimeMonth;
        }

        public void setCreateTimeMonth(String createTimeMonth) {
            this.createTimeMonth = createTimeMonth;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
