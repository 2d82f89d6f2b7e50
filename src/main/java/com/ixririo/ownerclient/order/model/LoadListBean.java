/*
 * Holds a parsed server response whose data part carries a driver name, a creation time and five
 * lists of image strings. objectFromData builds it from a JSON string with Gson, and toString
 * writes it back as JSON. Both work on the fields directly, not through the getters and setters,
 * so JSON keys must equal the field names. The inner DataBean has its own pair of the same two
 * methods for JSON that is only the data object.
 */
package com.ixririo.ownerclient.order.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

public class LoadListBean extends CommData {
    /**
     * Stays null when the JSON has no data key, so callers of getData must check for null before
     * reading the inner fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static LoadListBean objectFromData(String str) {

        return new Gson().fromJson(str, LoadListBean.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class DataBean {

        private String driverName;
        /**
         * A primitive, so a missing key leaves it at 0 rather than null, and a real 0 cannot be
         * told apart from an absent one.
         */
        private long createTime;

        private List<String> shipPics;
        private List<String> unloadPics;
        private List<String> markPics;
        private List<String> cargoPics;
        /**
         * Gson matches JSON keys to field names, so this field reads only the key dirverSign
         * spelled exactly as here; renaming the field changes the key it binds to.
         */
        private List<String> dirverSign;

        public List<String> getDirverSign() {
            return dirverSign;
        }

        public void setDirverSign(List<String> dirverSign) {
            this.dirverSign = dirverSign;
        }



        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }


        public List<String> getShipPics() {
            return shipPics;
        }

        public void setShipPics(List<String> shipPics) {
            this.shipPics = shipPics;
        }

        public List<String> getUnloadPics() {
            return unloadPics;
        }

        public void setUnloadPics(List<String> unloadPics) {
            this.unloadPics = unloadPics;
        }

        public List<String> getMarkPics() {
            return markPics;
        }

        public void setMarkPics(List<String> markPics) {
            this.markPics = markPics;
        }

        public List<String> getCargoPics() {
            return cargoPics;
        }

        public void setCargoPics(List<String> cargoPics) {
            this.cargoPics = cargoPics;
        }

        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }





        @Override
        public String toString() {
            return new Gson().toJson(this);
        }
    }
}
