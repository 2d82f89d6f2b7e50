/*
 * Holds search results as Gson parses them: one DataBean wrapping a list of rows, each a route
 * from startName to arriveName with two times, a total and a status. Unlike OrderListData rows,
 * these carry no orderId, buttons or display flags, so a row alone does not identify its order.
 * toString writes the whole result back as JSON.
 */
package com.ixririo.ownerclient.order.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * A list of found orders, as OrdersAdapter shows them.
 */
public class OrderSearchData extends CommData {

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

    public static class DataBean {

        /**
         * Null when the reply omits the key; an empty result is an empty list only if the server
         * sends one.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String startName;
            private String arriveName;
            /**
             * Raw longs as sent; nothing here converts them to dates.
             */
            private long startDate;
            private long arriveDate;
            /**
             * A double, so amounts may carry binary rounding; round before showing or comparing.
             */
            private double totalAmount;
            /**
             * The server's numeric order state, uninterpreted here.
             */
            private int status;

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

            public double getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(double totalAmount) {
                this.totalAmount = totalAmount;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
