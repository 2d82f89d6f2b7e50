/*
 * Holds the withdrawal information response read by Gson. The nested DataBean carries the last
 * card used and several amount figures. Unlike BalanceData it offers no map conversion, so
 * consumers read the values through getData. objectFromData parses either the whole response or,
 * on DataBean, the inner object alone.
 */
package com.ixririo.ownerclient.profile.money.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * 提现信息
 */
public class WithDrawData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Field names must match the response's JSON keys for Gson to fill them. lastCardId is a long,
     * the same type applyWithdraw in AccountPresenter takes for bankCardId, and all amounts are
     * ints like the amount sent there.
     */
    public static class DataBean {
        private long lastCardId;
        private String lastCardName;
        private int totalAmount;
        private int useAmount;
        private int minAmount;
        private int preAmount;

        public long getLastCardId() {
            return lastCardId;
        }

        public void setLastCardId(long lastCardId) {
            this.lastCardId = lastCardId;
        }

        public String getLastCardName() {
            return lastCardName;
        }

        public void setLastCardName(String lastCardName) {
            this.lastCardName = lastCardName;
        }

        public int getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(int totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getUseAmount() {
            return useAmount;
        }

        public void setUseAmount(int useAmount) {
            this.useAmount = useAmount;
        }

        public int getMinAmount() {
            return minAmount;
        }

        public void setMinAmount(int minAmount) {
            this.minAmount = minAmount;
        }

        public int getPreAmount() {
            return preAmount;
        }

        public void setPreAmount(int preAmount) {
            this.preAmount = preAmount;
        }

        /**
         * Parses the inner object alone, without the surrounding response.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    public static WithDrawData objectFromData(String str) {

        return new Gson().fromJson(str, WithDrawData.class);
    }


    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
