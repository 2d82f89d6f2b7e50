/*
 * Holds one page of banks read by Gson: data carries the paging counters and the bank list.
 * retrieveDataBean with key "bank_data" returns that list split into groups by firstChar through
 * convertToGroupMap, while retrieveData exposes only the current page number as text. BankBean is
 * Parcelable, so a single bank can travel in an Android Parcel.
 */
package com.ixririo.ownerclient.profile.money.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.model.GroupData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 银行
 */
public class BankData extends GroupData {


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String retrieveData(String key) {
        if ("currentPage".equals(key)) {
            return String.valueOf(data.getCurrentPage());
        }
        return null;
    }

    @Override
    public Object retrieveDataBean(String key) {
        // key is dereferenced, so a null key throws.
        if (key.equals("bank_data")) {
            Log.i("WarehouseData", "----retrieveDataBean--data: " + (data == null ? "null" : data.toString()));
            return convertToGroupMap();
        }
        return null;
    }

    @Override
    public Map<String, List<?>> convertToGroupMap() {
        Map<String, List<?>> map = new LinkedHashMap<>();
        int len = data.list.size();
        Log.i("BankData", " -----convertToGroupMap: len: " + len);
        for (int i = 0; i < len; ) {
            // Each bank needs a non-null firstChar, because key.equals is called on it below.
            String key = data.list.get(i).firstChar;
            Log.i("BankData", " -----convertToGroupMap: key: " + key + " ---i: " + i);
            // j starts at i, so the first comparison always matches and every run holds at least
            // one entry.
            int j = i;
            for (; j < len; j++) {
                Log.i("BankData", " -----convertToGroupMap: key: " + key + " ----: "
                        + data.list.get(j).firstChar + " ---j: " + j);
                if (!key.equals(data.list.get(j).firstChar)) {
                    break;
                }
            }
            j = j == len ? len : j;
            List<DataBean.BankBean> subList = data.list.subList(i, j);
            if (subList != null && subList.size() > 0) {
                map.put(key, subList);
                // The next run starts at the first entry whose letter differed.
                i = j;
            } else {
                i++;
            }
        }
        Log.i("BankData", " -----convertToGroupMap: " + map);
        return map;
    }

    @Override
    public boolean isDataEmpty() {

        // True for missing data, a missing list or an empty list. Callers can test this before
        // retrieveData or convertToGroupMap, which assume the list is there.
        return data == null || data.list == null || data.list.size() == 0;
    }


    /**
     * Paging counters and the bank list, named after the keys of the page response.
     */
    public static class DataBean {

        private int pageSize;
        private int totalPage;
        private int totalResult;
        private int currentPage;
        private int currentResult;
        private List<BankBean> list;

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

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getCurrentResult() {
            return currentResult;
        }

        public void setCurrentResult(int currentResult) {
            this.currentResult = currentResult;
        }

        public List<BankBean> getList() {
            return list;
        }

        public void setList(List<BankBean> list) {
            this.list = list;
        }

        /**
         * One bank entry, usable both through Gson and through an Android Parcel.
         */
        public static class BankBean implements Parcelable {

            private int bankId;
            private String bankName;
            private String firstChar;
            private String icon;

            /**
             * Reads the fields in the exact order writeToParcel writes them: the int bankId, then
             * bankName, firstChar and icon. Changing the order on one side only would scramble
             * every field after it.
             */
            protected BankBean(Parcel in) {
                bankId = in.readInt();
                bankName = in.readString();
                firstChar = in.readString();
                icon = in.readString();
            }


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

            public String getFirstChar() {
                return firstChar;
            }

            public void setFirstChar(String firstChar) {
                this.firstChar = firstChar;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(bankId);
                dest.writeString(bankName);
                dest.writeString(firstChar);
                dest.writeString(icon);
            }

            /**
             * Parcelable requires this CREATOR to rebuild instances and typed arrays when a Parcel
             * is unpacked.
             */
            @SuppressWarnings("unused")
            public static final Creator<BankBean> CREATOR = new Creator<BankBean>() {
                @Override
                public BankBean createFromParcel(Parcel in) {
                    return new BankBean(in);
                }

                @Override
                public BankBean[] newArray(int size) {
                    return new BankBean[size];
                }
            };

            public static BankBean objectFromData(String str) {

                return new Gson().fromJson(str, BankBean.class);
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }

    public static BankData objectFromData(String str) {

        return new Gson().fromJson(str, BankData.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
