/*
 * Holds the menu layout as a list of groups, each group a list of rows with an id and a name. It
 * reports empty only when there are no groups.
 */
package com.ixririo.ownerclient.profile.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * Reply of userOwner/dynamicMenu: the "me" menu as groups of rows, each row an id and a name.
 */
public class PCLayoutData extends CommData {

    /**
     * The outer list holds the groups; each inner list holds the rows of one group, in order.
     */
    private List<List<DataBean>> dataList;

    public List<List<DataBean>> getDataList() {
        return dataList;
    }

    public void setDataList(List<List<DataBean>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public boolean isDataEmpty() {
        // An outer list that holds only empty groups still counts as not empty.
        return dataList == null || dataList.size() == 0;
    }

    public static class DataBean {
        private int id;
        private String name;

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
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
