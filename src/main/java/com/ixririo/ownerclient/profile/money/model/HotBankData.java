/*
 * Holds the hot bank list as rows with an id, a full name and a short name. A missing list or one
 * with no rows counts as empty.
 */
package com.ixririo.ownerclient.profile.money.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * Reply of bank/hotList: the banks offered as tags above the bank list.
 */
public class HotBankData extends CommData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public boolean isDataEmpty() {
        // Null is checked first, so size() is never called on a missing list.
        return data == null || data.size() == 0;
    }

    public static class DataBean {
        /**
         * A primitive int, so a bank without an id reads as 0.
         */
        private int bankId;
        private String bankName;
        private String shortName;

        public int getBankId() {
            return bankId;
        }

        public void setBankId(int bankId) {
            this.bankId = bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        /**
         * Lets a single bank be written as JSON on its own, apart from the whole reply.
         */
        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
