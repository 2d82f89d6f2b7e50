/*
 * Carries the payload of a CommData response as one nested DataBean, which holds a unit price, a
 * route id, pickup contact details, account flags, an amount threshold and two cargo-category
 * lists. Values are only stored and returned through plain getters and setters, with no checks or
 * conversions. DataBean is a static nested class, so it can be created and filled without an outer
 * instance.
 */
package com.ixririo.ownerclient.homepage.model;

import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

public class FindUnitPriceData extends CommData {

    /**
     * Null until setData runs or a deserializer fills it, so callers must check it before reading
     * any nested value.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Primitive fields are false, 0 or 0.0 when never set, so a value that was absent cannot
         * be told apart from a real false or zero.
         */
        private boolean balanceIsEnough;
        private String startContact;
        private String startContactTel;
        /**
         * Held as an int, so a fractional price cannot be stored in this field.
         */
        private int unitPrice;
        private int routeId;
        private boolean isFirstOrder;
        private boolean isAuth;
        private double ordingAmountLine;
        /**
         * The id list and the name list are set separately, and nothing here keeps their sizes or
         * order in step; both stay null when never set.
         */
        private List<String> cargoCtgryId;
        private List<String> cargoCtgryName;

        public boolean isBalanceIsEnough() {
            return balanceIsEnough;
        }

        public void setBalanceIsEnough(boolean balanceIsEnough) {
            this.balanceIsEnough = balanceIsEnough;
        }

        public List<String> getCargoCtgryId() {
            return cargoCtgryId;
        }

        public void setCargoCtgryId(List<String> cargoCtgryId) {
            this.cargoCtgryId = cargoCtgryId;
        }

        public List<String> getCargoCtgryName() {
            return cargoCtgryName;
        }

        public void setCargoCtgryName(List<String> cargoCtgryName) {
            this.cargoCtgryName = cargoCtgryName;
        }

        public String getStartContact() {
            return startContact;
        }

        public void setStartContact(String startContact) {
            this.startContact = startContact;
        }

        public String getStartContactTel() {
            return startContactTel;
        }

        public void setStartContactTel(String startContactTel) {
            this.startContactTel = startContactTel;
        }

        public int getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(int unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getRouteId() {
            return routeId;
        }

        public void setRouteId(int routeId) {
            this.routeId = routeId;
        }

        /**
         * The field itself is named isFirstOrder, so its getter carries a doubled prefix, and
         * isIsAuth below follows the same pattern. Renaming either the field or the getter changes
         * the name that other code calls.
         */
        public boolean isIsFirstOrder() {
            return isFirstOrder;
        }

        public void setIsFirstOrder(boolean isFirstOrder) {
            this.isFirstOrder = isFirstOrder;
        }

        public boolean isIsAuth() {
            return isAuth;
        }

        public void setIsAuth(boolean isAuth) {
            this.isAuth = isAuth;
        }

        public double getOrdingAmountLine() {
            return ordingAmountLine;
        }

        public void setOrdingAmountLine(double ordingAmountLine) {
            this.ordingAmountLine = ordingAmountLine;
        }
    }
}
