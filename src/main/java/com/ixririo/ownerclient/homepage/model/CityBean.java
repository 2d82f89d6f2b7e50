/*
 * Response model for the region list: the CommData base plus a list of DataBean entries, printed
 * as JSON by toString. Each DataBean carries its own id and the id of its parent region, which is
 * how a city entry links to its province.
 */
package com.ixririo.ownerclient.homepage.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

/**
 * Region list (sys/regionList): provinces when no parentId is sent, the cities of one province
 * otherwise.
 */
public class CityBean extends CommData {

    /**
     * Stays null when the response carries no data field, since Gson leaves absent fields unset.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A new Gson each call serialises the whole object, inherited CommData fields included.
        return new Gson().toJson(this);
    }

    /**
     * One region. isCentral 1 marks a municipality, chosen at province level without a city level.
     */
    public static class DataBean {

        private int id;
        private int parentId;
        private String name;
        private String shortName;
        /**
         * Plain int rather than boolean; only the value 1 carries the municipality meaning.
         */
        private int isCentral;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public int getIsCentral() {
            return isCentral;
        }

        public void setIsCentral(int isCentral) {
            this.isCentral = isCentral;
        }
    }
}
