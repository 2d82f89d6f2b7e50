/*
 * Wraps a balance response read by Gson into a nested DataBean. objectFromData parses the JSON
 * text into this object, and convertToMap flattens the bean into a string-keyed map. toString
 * writes the whole object back out as JSON.
 */
package com.ixririo.ownerclient.profile.money.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.HashMap;
import java.util.Map;

public class BalanceData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public Map<String, String> convertToMap() {
        // The bean goes out to JSON and is read back as HashMap<String,String>, so the int fields
        // arrive as their text form. Fields that are null are left out of the JSON, so they get no
        // key. When data is null the JSON is the literal null, and the method returns null rather
        // than an empty map.
        String s = new Gson().toJson(data);
        // 解析成map集合
        return new Gson().fromJson(s, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    public static BalanceData objectFromData(String str) {

        return new Gson().fromJson(str, BalanceData.class);
    }

    /**
     * Field names must match the response's JSON keys, because Gson binds them by name. Amounts
     * are kept as strings and the two counters as ints.
     */
    public static class DataBean {

        private String amount;
        private String withdrawAmount;
        private int bankCardNum;
        private int withdrawing;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }


        public String getWithdrawAmount() {
            return withdrawAmount;
        }

        public void setWithdrawAmount(String withdrawAmount) {
            this.withdrawAmount = withdrawAmount;
        }

        public int getBankCardNum() {
            return bankCardNum;
        }

        public void setBankCardNum(int bankCardNum) {
            this.bankCardNum = bankCardNum;
        }

        public int getWithdrawing() {
            return withdrawing;
        }

        public void setWithdrawing(int withdrawing) {
            this.withdrawing = withdrawing;
        }

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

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
