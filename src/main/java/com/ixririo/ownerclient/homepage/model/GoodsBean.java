/*
 * Carries the goods-type list parsed from the reply. Each DataBean pairs a server id and name with
 * a local selected flag, so the same objects serve both as parsed data and as the picker's state.
 * toString writes the list back as JSON, selected flags included.
 */
package com.ixririo.ownerclient.homepage.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * Goods types (sys/goodsType) offered in the home page's goods picker.
 */
public class GoodsBean extends CommData {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * selected is the picker's own state; the server does not send it.
     */
    public static class DataBean {

        private int id;
        private String name;
        /**
         * Starts false for every freshly parsed entry; only setSelected changes it.
         */
        private boolean selected;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
