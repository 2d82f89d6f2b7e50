/*
 * Holds one page of store results: paging counters plus a flat StoreBean list. retrieveData
 * answers the "currentPage" key as text. retrieveDataBean does not return the raw list; it
 * regroups it through DataBean.convertToMap into a LinkedHashMap keyed by each entry's enName.
 * isDataEmpty treats a missing DataBean, a missing list and an empty list alike, and Gson converts
 * the whole object to and from JSON.
 */
package com.ixririo.ownerclient.homepage.model;

import android.os.Parcel;
import android.util.Log;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;
import com.ixririo.ownerclient.store.model.StoreData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StorePagingData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String retrieveData(String key) {
        // For example, currentPage 3 gives "3". Any other key, or a page with no data yet, gives
        // null.
        if ("currentPage".equals(key) && null != data)
            return String.valueOf(data.getCurrentPage());

        return null;
    }

    /* ************************************************* Data Bean ************************************************* */
    public static class DataBean {

        /**
         * The counters are kept exactly as received, and nothing here checks that currentPage
         * stays within totalPage or that list size matches pageSize.
         */
        private int currentPage;
        private int currentResult;
        private int pageSize;
        private int totalPage;
        private int totalResult;
        private List<StoreBean> list;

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

        public List<StoreBean> getList() {
            return list;
        }

        public void setList(List<StoreBean> list) {
            this.list = list;
        }

        // group consecutive entries by enName
        public Map<String, List<?>> convertToMap() {
            // A LinkedHashMap keeps the groups in the order their enName first appears. For
            // example, enNames [A, A, B] give {A: entries 0-1, B: entry 2}. If a name returns
            // after another one, as in [A, B, A], the later run replaces the earlier A group under
            // the same key, and A keeps its first position: {A: [entry 2], B: [entry 1]}.
            Map<String, List<?>> map = new LinkedHashMap<>();

            // list must already be set, because its size is read directly without a null check.
            int size = list.size();
            int start = 0;
            while (start < size) {
                String enName = list.get(start).getEnName();
                int end = start;
                // The run always includes start itself, since enName equals itself, so end moves
                // at least one step and the outer loop always advances. enName must be non-null
                // here.
                while (end < size && enName.equals(list.get(end).getEnName())) {
                    end++;
                }

                // subList returns a view backed by list, so later changes to list show through the
                // map values.
                List<StoreBean> dataBeans = list.subList(start, end);
                if (dataBeans != null && dataBeans.size() > 0) {
                    map.put(enName, dataBeans);
                    start = end;
                } else {
                    start++;
                }
            }
            Log.i("StoreData", " -----convertToGroupMap: " + map);
            return map;
        }

        public static class StoreBean extends StoreData.StoreBean {

            /**
             * Only passes the Parcel to StoreData.StoreBean. No no-argument constructor is
             * declared, so Gson creates instances in objectFromData without running this
             * constructor.
             */
            protected StoreBean(Parcel in) {
                super(in);
            }

            public static StoreBean objectFromData(String str) {
                return new Gson().fromJson(str, StoreBean.class);
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }

    /* ************************************************* Parsing Func ************************************************* */
    public static StorePagingData objectFromData(String str) {
        return new Gson().fromJson(str, StorePagingData.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Override
    public Object retrieveDataBean(String key) {
        if (key.equals("data")) {
            Log.i("WarehouseData",
                    "----retrieveDataBean--" + "data: " + ((data == null) ? "null" : data.toString()));
            // Callers receive a Map<String, List<?>> of grouped entries here, not the DataBean
            // itself, and they get null when no data is set.
            return (data == null) ? null : data.convertToMap();
        }
        return null;
    }

    @Override
    public boolean isDataEmpty() {
        Log.i("WarehouseData",
                "----isDataEmpty--" + "data: " + ((data == null) ? "null" : data.toString()));
        // The checks run left to right, so data.list is only read once data is known to be
        // non-null.
        return ((null == data) || (null == data.list) || (data.list.size() == 0));
    }
}
