/*
 * Holds the user's card list. Code reads it through getData, or through retrieveDataBean under the
 * key bank_data for generic callers. A null list and an empty list both count as empty.
 */
package com.ixririo.ownerclient.profile.money.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * Reply of bank/myBankCard: the user's receiving cards.
 */
public class CardData extends CommData {

    /**
     * Null when the reply has no list.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public Object retrieveDataBean(String key) {
        // Returns the stored list itself, not a copy, so a caller's changes to it show up here.
        // Any other key gives null.
        if ("bank_data".equals(key)) {
            return data;
        }
        return null;
    }

    @Override
    public boolean isDataEmpty() {
        return data == null || data.size() == 0;
    }

    public static class DataBean {
        /**
         * A primitive, so a card without an id reads as 0.
         */
        private long cardId;
        private String cardNo;
        private String bankName;
        private String bankIcon;

        public long getCardId() {
            return cardId;
        }

        public void setCardId(long cardId) {
            this.cardId = cardId;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankIcon() {
            return bankIcon;
        }

        public void setBankIcon(String bankIcon) {
            this.bankIcon = bankIcon;
        }

        /**
         * Lets a single card be written as JSON on its own, apart from the whole reply.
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
