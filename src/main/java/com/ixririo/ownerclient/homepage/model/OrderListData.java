/*
 * Models one page of the user's orders as Gson parses it, nested as reply, DataBean, PageBean,
 * then a list of ListBean rows. Code that sees only CommData reaches the DataBean through
 * retrieveDataBean with the key "detail_bean", and from there reads the badge flag and the page.
 * Each row carries route names, times, a status code, two amounts, display flags and button codes,
 * all stored as sent with nothing derived here. toString writes the whole reply back as JSON.
 */
package com.ixririo.ownerclient.homepage.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * One page of the user's orders (order/listOrders/{status}, order/myOrder), plus the flag for the
 * orders tab's red badge.
 */
public class OrderListData extends CommData {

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
            // Returns the live object, not a copy, so edits a caller makes to it also show in this
            // reply and in its toString.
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
         * Applies to the whole reply and is separate from each row's showRedStatus; nothing here
         * keeps the two in step.
         */
        private boolean showRedPoint;
        private PageBean page;

        public boolean isShowRedPoint() {
            return showRedPoint;
        }

        public void setShowRedPoint(boolean showRedPoint) {
            this.showRedPoint = showRedPoint;
        }

        public PageBean getPage() {
            return page;
        }

        public void setPage(PageBean page) {
            this.page = page;
        }

        /**
         * Paging counters as the server sends them; currentPage starts at 1.
         */
        public static class PageBean {

            /**
             * Counters are stored exactly as sent: nothing here derives totalPage from totalResult
             * and pageSize or checks them against list's size, so a reply with totalResult 25 and
             * pageSize 10 shows totalPage 3 only if the server sends 3.
             */
            private int currentPage;
            private int pageSize;
            private int totalPage;
            private int totalResult;
            /**
             * Null when the reply omits the key, since Gson leaves missing fields unset; an empty
             * page arrives as an empty list only if the server sends one.
             */
            private List<ListBean> list;

            public int getCurrentPage() {
                return currentPage;
            }

            public void setCurrentPage(int currentPage) {
                this.currentPage = currentPage;
            }

            public int getPageSize() {
                return pageSize;
            }

            public void setPageSize(int pageSize) {
                this.pageSize = pageSize;
            }

            public int getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(int totalPage) {
                this.totalPage = totalPage;
            }

            public int getTotalResult() {
                return totalResult;
            }

            public void setTotalResult(int totalResult) {
                this.totalResult = totalResult;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One order row. buttons lists the action buttons to show: 1 track, 2 supplement,
             * 3 acceptance, 4 pay, 5 delete.
             */
            public static class ListBean {

                /**
                 * A long, so server ids past the int range parse without overflow.
                 */
                private long orderId;
                private String startName;
                private String arriveName;
                /**
                 * Raw numbers as sent; this class applies no unit, time zone or formatting to
                 * either date.
                 */
                private long startDate;
                private long arriveDate;
                /**
                 * The server's numeric order state, left uninterpreted here.
                 */
                private int status;
                /**
                 * Doubles, so arithmetic on them can pick up binary rounding, e.g. 0.1 + 0.2 gives
                 * 0.30000000000000004; round before comparing or showing.
                 */
                private double ownerAmount;
                private double totalAmount;
                /**
                 * These two flags overlap codes 3 and 4 in buttons, and nothing here keeps the
                 * flags and the list consistent with each other.
                 */
                private boolean showAcceptanceButton;
                private boolean showPayButton;
                private boolean showRedStatus;
                /**
                 * Codes in the order the server sends them; null when the reply has no buttons
                 * key, so check before iterating.
                 */
                private List<Integer> buttons;

                public long getOrderId() {
                    return orderId;
                }

                public void setOrderId(long orderId) {
                    this.orderId = orderId;
                }

                public String getStartName() {
                    return startName;
                }

                public void setStartName(String startName) {
                    this.startName = startName;
                }

                public String getArriveName() {
                    return arriveName;
                }

                public void setArriveName(String arriveName) {
                    this.arriveName = arriveName;
                }

                public long getStartDate() {
                    return startDate;
                }

                public void setStartDate(long startDate) {
                    this.startDate = startDate;
                }

                public long getArriveDate() {
                    return arriveDate;
                }

                public void setArriveDate(long arriveDate) {
                    this.arriveDate = arriveDate;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public double getOwnerAmount() {
                    return ownerAmount;
                }

                public void setOwnerAmount(double ownerAmount) {
                    this.ownerAmount = ownerAmount;
                }

                public double getTotalAmount() {
                    return totalAmount;
                }

                public void setTotalAmount(double totalAmount) {
                    this.totalAmount = totalAmount;
                }

                public boolean isShowAcceptanceButton() {
                    return showAcceptanceButton;
                }

                public void setShowAcceptanceButton(boolean showAcceptanceButton) {
                    this.showAcceptanceButton = showAcceptanceButton;
                }

                public boolean isShowPayButton() {
                    return showPayButton;
                }

                public void setShowPayButton(boolean showPayButton) {
                    this.showPayButton = showPayButton;
                }

                public boolean isShowRedStatus() {
                    return showRedStatus;
                }

                public void setShowRedStatus(boolean showRedStatus) {
                    this.showRedStatus = showRedStatus;
                }

                public List<Integer> getButtons() {
                    return buttons;
                }

                public void setButtons(List<Integer> buttons) {
                    this.buttons = buttons;
                }
            }
        }
    }
}
