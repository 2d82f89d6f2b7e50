/*
 * Models the hot-and-history reply as Gson parses it: one DataBean holding two separate lists, hot
 * and history, both built from the same HotStorageBean shape of id, name and address. Either list
 * is null when the reply omits its key, so check before iterating. toString at each level writes
 * that level back as JSON.
 */
package com.ixririo.ownerclient.homepage.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * Hot warehouses of a region and the user's own history (storage/hotAndHistoryStorage), shown as
 * tags above the warehouse list.
 */
public class HotAndhistoryData extends CommData {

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
         * Nothing here removes duplicates between hotStorage and historyStorage, so one warehouse
         * id can appear in both lists.
         */
        private List<HotStorageBean> hotStorage;
        private List<HotStorageBean> historyStorage;

        public List<HotStorageBean> getHotStorage() {
            return hotStorage;
        }

        public void setHotStorage(List<HotStorageBean> hotStorage) {
            this.hotStorage = hotStorage;
        }

        public List<HotStorageBean> getHistoryStorage() {
            return historyStorage;
        }

        public void setHistoryStorage(List<HotStorageBean> historyStorage) {
            this.historyStorage = historyStorage;
        }

        /**
         * One warehouse tag; hot and history entries share this shape.
         */
        public static class HotStorageBean {

            /**
             * A long, so server ids past the int range parse without overflow.
             */
            private long id;
            private String name;
            private String address;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }
}
