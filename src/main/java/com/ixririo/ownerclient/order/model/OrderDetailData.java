/*
 * Models the order detail response: the outer object extends CommData and wraps one DataBean with
 * ids, driver and vehicle details, start and arrival places with their contacts, amounts, status
 * codes and a set of display flags. objectFromData parses a JSON string with Gson and toString
 * serializes it back, both by field name, so JSON keys must match the field names as written.
 * retrieveDataBean hands out the DataBean under the key "detail_bean". Some DataBean fields have
 * two setters with different parameter types, and getArriveId turns a null boxed id into 0.
 */
package com.ixririo.ownerclient.order.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.List;

public class OrderDetailData extends CommData {

    /**
     * Null until set or parsed; a response without a data key leaves it null, and retrieveDataBean
     * then returns null even for "detail_bean".
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * String-keyed lookup through the CommData type: only the exact, case-sensitive key
     * "detail_bean" yields the DataBean; any other key, null included, gives null, since equals is
     * called on the literal and never on the argument.
     */
    @Override
    public Object retrieveDataBean(String fieldName) {
        if ("detail_bean".equals(fieldName)) {
            return data;
        }
        return null;
    }

    /**
     * Gson fills fields by name through reflection and does not call the setters, so logic added
     * to a setter will not run on parsed data; a null input string gives null.
     */
    public static OrderDetailData objectFromData(String str) {

        return new Gson().fromJson(str, OrderDetailData.class);
    }

    @Override
    public String toString() {
        // Writes each non-null field, the nested DataBean included, with field names as keys; by
        // Gson's default, null fields are left out of the output.
        return new Gson().toJson(this);
    }

    public static class DataBean {

        /**
         * Ids are longs here, while OrderMsgSupplementData holds some of the same ids as int, so
         * copying across needs a cast and only values within the int range fit.
         */
        private long orderId;
        private long ownerId;
        private long carrierId;
        private long driverId;
        private String driverName;
        private String driverHeadImg;
        private String driverMobile;
        private long vehicleId;
        private int vehicleType;
        private String vehicleTypeName;
        private String plateNo;
        /**
         * Numeric fields are primitives, so a key missing from the JSON reads as 0 or false and
         * cannot be told apart from a sent 0 or false.
         */
        private double vehicleLen;
        private String startName;
        private int startId;
        private String arriveName;
        /**
         * Boxed, unlike startId, so it is null when the JSON omits the key or sends null;
         * getArriveId maps that case to 0, and the two setArriveId overloads accept either form.
         */
        private Integer arriveId;
        private double weight;
        private long startDate;
        private long startStrgId;
        private String startStrgName;
        private String startAddress;
        private String startContact;
        private String startConMobile;
        private long arriveDate;
        private long arriveStrgId;
        private String arriveStrgName;
        private String arriveContact;
        private String arriveConMobile;
        private String arriveAddress;
        private String ownerMsg;
        private int routeId;
        private double unitPrice;
        private double totalAmount;
        private int status;
        private int isFirst;
        /**
         * Gson binds this to the JSON key isCustomerService, the field name as written; both
         * accessor pairs, isCustomerService/setCustomerService and
         * isIsCustomerService/setIsCustomerService, read and write this one field.
         */
        private boolean isCustomerService;
        private boolean showDriverAndPlate;
        private boolean showSupplement;
        private int smallStatus;
        /**
         * Held as a long, but setters for both long and int exist; Java picks the int one for an
         * int argument and widens it, so both paths store into this field.
         */
        private long remainTime;
        private boolean showPayButton;
        private boolean showTrackButton;
        private boolean showContactButton;
        private boolean showAcceptanceButton;
        private String orderStatusText;
        private double discountAmount;
        private long createTime;
        private boolean showCompanyName;
        private String companyName;
        private int findVehlNum;
        /**
         * Null when the key is missing; an empty JSON array gives an empty list instead, so null
         * and empty mean different things here.
         */
        private List<String> cargoCtgryName;

        /**
         * These four flags carry an is prefix in the field name, and Gson keys by field name, so
         * the JSON keys keep the prefix, e.g. isClickLoadListBtn, while the getters keep one is
         * and the setters drop it.
         */
        private boolean isClickLoadListBtn;

        private boolean isClickUnLoadListBtn;

        private boolean isClickPolicy;

        private boolean isClickElecPaper;

        private String elecPaperH5Url;

        private double ownerAmount;

        public boolean isClickLoadListBtn() {
            return isClickLoadListBtn;
        }

        public void setClickLoadListBtn(boolean clickLoadListBtn) {
            isClickLoadListBtn = clickLoadListBtn;
        }

        public boolean isClickUnLoadListBtn() {
            return isClickUnLoadListBtn;
        }

        public void setClickUnLoadListBtn(boolean clickUnLoadListBtn) {
            isClickUnLoadListBtn = clickUnLoadListBtn;
        }

        public boolean isClickPolicy() {
            return isClickPolicy;
        }

        public void setClickPolicy(boolean clickPolicy) {
            isClickPolicy = clickPolicy;
        }

        public boolean isClickElecPaper() {
            return isClickElecPaper;
        }

        public void setClickElecPaper(boolean clickElecPaper) {
            isClickElecPaper = clickElecPaper;
        }

        public String getElecPaperH5Url() {
            return elecPaperH5Url;
        }

        public void setElecPaperH5Url(String elecPaperH5Url) {
            this.elecPaperH5Url = elecPaperH5Url;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public double getOwnerAmount() {
            return ownerAmount;
        }

        public void setOwnerAmount(double ownerAmount) {
            this.ownerAmount = ownerAmount;
        }

        public boolean isShowCompanyName() {
            return showCompanyName;
        }

        public void setShowCompanyName(boolean showCompanyName) {
            this.showCompanyName = showCompanyName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public int getFindVehlNum() {
            return findVehlNum;
        }

        public void setFindVehlNum(int findVehlNum) {
            this.findVehlNum = findVehlNum;
        }

        /**
         * Boxed overload that can store null, which getArriveId then reports as 0; the int
         * overload further down always stores a value.
         */
        public void setArriveId(Integer arriveId) {
            this.arriveId = arriveId;
        }

        /**
         * Shares the isCustomerService field with isIsCustomerService, so a change through either
         * pair shows up in the other.
         */
        public boolean isCustomerService() {
            return isCustomerService;
        }

        public void setCustomerService(boolean customerService) {
            isCustomerService = customerService;
        }

        /**
         * Long overload for remainTime; the int overload further down stores into the same field.
         */
        public void setRemainTime(long remainTime) {
            this.remainTime = remainTime;
        }

        public List<String> getCargoCtgryName() {
            return cargoCtgryName;
        }

        public void setCargoCtgryName(List<String> cargoCtgryName) {
            this.cargoCtgryName = cargoCtgryName;
        }

        public long getOrderId() {
            return orderId;
        }

        public void setOrderId(long orderId) {
            this.orderId = orderId;
        }

        public long getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(long ownerId) {
            this.ownerId = ownerId;
        }

        public long getCarrierId() {
            return carrierId;
        }

        public void setCarrierId(long carrierId) {
            this.carrierId = carrierId;
        }

        public long getDriverId() {
            return driverId;
        }

        public void setDriverId(long driverId) {
            this.driverId = driverId;
        }

        public String getDriverHeadImg() {
            return driverHeadImg;
        }

        public void setDriverHeadImg(String driverHeadImg) {
            this.driverHeadImg = driverHeadImg;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public String getDriverMobile() {
            return driverMobile;
        }

        public void setDriverMobile(String driverMobile) {
            this.driverMobile = driverMobile;
        }

        public long getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(long vehicleId) {
            this.vehicleId = vehicleId;
        }

        public int getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(int vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getVehicleTypeName() {
            return vehicleTypeName;
        }

        public void setVehicleTypeName(String vehicleTypeName) {
            this.vehicleTypeName = vehicleTypeName;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public double getVehicleLen() {
            return vehicleLen;
        }

        public void setVehicleLen(double vehicleLen) {
            this.vehicleLen = vehicleLen;
        }

        public String getStartName() {
            return startName;
        }

        public void setStartName(String startName) {
            this.startName = startName;
        }

        public int getStartId() {
            return startId;
        }

        public void setStartId(int startId) {
            this.startId = startId;
        }

        public String getArriveName() {
            return arriveName;
        }

        public void setArriveName(String arriveName) {
            this.arriveName = arriveName;
        }

        /**
         * Unboxes arriveId, returning 0 when that field is null.
         */
        public int getArriveId() {
            // For JSON with "arriveId":null or no arriveId key the field is null and this returns
            // 0; for "arriveId":7 it returns 7.
            return arriveId == null ? 0 : arriveId;
        }

        /**
         * Autoboxes the int into the Integer field, so after this call the field is not null.
         */
        public void setArriveId(int arriveId) {
            this.arriveId = arriveId;
        }

        public double getWeight() {
            return weight;
        }

        public void setWeight(double weight) {
            this.weight = weight;
        }

        public long getStartDate() {
            return startDate;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public long getStartStrgId() {
            return startStrgId;
        }

        public void setStartStrgId(long startStrgId) {
            this.startStrgId = startStrgId;
        }

        public String getStartStrgName() {
            return startStrgName;
        }

        public void setStartStrgName(String startStrgName) {
            this.startStrgName = startStrgName;
        }

        public String getStartAddress() {
            return startAddress;
        }

        public void setStartAddress(String startAddress) {
            this.startAddress = startAddress;
        }

        public String getStartContact() {
            return startContact;
        }

        public void setStartContact(String startContact) {
            this.startContact = startContact;
        }

        public String getStartConMobile() {
            return startConMobile;
        }

        public void setStartConMobile(String startConMobile) {
            this.startConMobile = startConMobile;
        }

        public long getArriveDate() {
            return arriveDate;
        }

        public void setArriveDate(long arriveDate) {
            this.arriveDate = arriveDate;
        }

        public long getArriveStrgId() {
            return arriveStrgId;
        }

        public void setArriveStrgId(long arriveStrgId) {
            this.arriveStrgId = arriveStrgId;
        }

        public String getArriveStrgName() {
            return arriveStrgName;
        }

        public void setArriveStrgName(String arriveStrgName) {
            this.arriveStrgName = arriveStrgName;
        }

        public String getArriveContact() {
            return arriveContact;
        }

        public void setArriveContact(String arriveContact) {
            this.arriveContact = arriveContact;
        }

        public String getArriveConMobile() {
            return arriveConMobile;
        }

        public void setArriveConMobile(String arriveConMobile) {
            this.arriveConMobile = arriveConMobile;
        }

        public String getArriveAddress() {
            return arriveAddress;
        }

        public void setArriveAddress(String arriveAddress) {
            this.arriveAddress = arriveAddress;
        }

        public String getOwnerMsg() {
            return ownerMsg;
        }

        public void setOwnerMsg(String ownerMsg) {
            this.ownerMsg = ownerMsg;
        }

        public int getRouteId() {
            return routeId;
        }

        public void setRouteId(int routeId) {
            this.routeId = routeId;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getIsFirst() {
            return isFirst;
        }

        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        /**
         * A second accessor pair over the isCustomerService field; it reads the same value as
         * isCustomerService().
         */
        public boolean isIsCustomerService() {
            return isCustomerService;
        }

        public void setIsCustomerService(boolean isCustomerService) {
            this.isCustomerService = isCustomerService;
        }

        public boolean isShowDriverAndPlate() {
            return showDriverAndPlate;
        }

        public void setShowDriverAndPlate(boolean showDriverAndPlate) {
            this.showDriverAndPlate = showDriverAndPlate;
        }

        public boolean isShowSupplement() {
            return showSupplement;
        }

        public void setShowSupplement(boolean showSupplement) {
            this.showSupplement = showSupplement;
        }

        public int getSmallStatus() {
            return smallStatus;
        }

        public void setSmallStatus(int smallStatus) {
            this.smallStatus = smallStatus;
        }

        public long getRemainTime() {
            return remainTime;
        }

        /**
         * The int overload; setRemainTime(long) writes the same field, and Java chooses this one
         * only when the argument is an int.
         */
        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public boolean isShowPayButton() {
            return showPayButton;
        }

        public void setShowPayButton(boolean showPayButton) {
            this.showPayButton = showPayButton;
        }

        public boolean isShowTrackButton() {
            return showTrackButton;
        }

        public void setShowTrackButton(boolean showTrackButton) {
            this.showTrackButton = showTrackButton;
        }

        public boolean isShowContactButton() {
            return showContactButton;
        }

        public void setShowContactButton(boolean showContactButton) {
            this.showContactButton = showContactButton;
        }

        public String getOrderStatusText() {
            return orderStatusText;
        }

        public void setOrderStatusText(String orderStatusText) {
            this.orderStatusText = orderStatusText;
        }

        public boolean isShowAcceptanceButton() {
            return showAcceptanceButton;
        }

        public void setShowAcceptanceButton(boolean showAcceptanceButton) {
            this.showAcceptanceButton = showAcceptanceButton;
        }

        /**
         * Parses only the inner object, for JSON that is the data part alone; a full response with
         * a data wrapper needs the outer objectFromData instead.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        @Override
        public String toString() {
            // Serializes just this inner object, so its output fits DataBean.objectFromData, not
            // OrderDetailData.objectFromData.
            return new Gson().toJson(this);
        }
    }
}
