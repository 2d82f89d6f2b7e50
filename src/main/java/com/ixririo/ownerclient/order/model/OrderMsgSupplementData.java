/*
 * Holds the fields used to supplement an order's start and arrival ends: place names and ids, strg
 * ids and names, contact names and phones, an owner message, a start date and the order id, plus
 * two lists of earlier contacts, one per end. It is a plain holder with getters and setters only
 * and no Gson helpers of its own, and nothing in it checks or links the fields, so callers fill
 * and read each one. Its ids are int and startDate is a long, whereas SupplementOrderInfoData
 * keeps startDate as a String and its strg ids as long.
 */
package com.ixririo.ownerclient.order.model;

import java.util.List;

public class OrderMsgSupplementData {
    /**
     * orderId：订单id
     * startId：起始地id
     * startStrgId：起始物流公司id
     * startStrgName：起始物流公司名
     * startContact：起始地联系人
     * startConMobile：起始地联系人电话
     * arriveId：目的地id
     * arriveStrgId：目的地物流公司id
     * arriveStrgName：目的地物流公司名
     * arriveContact：目的地联系人
     * arriveConMobile：目的地联系人电话
     * ownerMsg：货主留言
     * startDate：物流日期
     */

    private String ownerMsg;
    private String arriveName;
    private String startName;
    /**
     * arriveId and startId are primitive ints, so an unset value reads as 0 rather than null,
     * unlike the boxed arriveId in OrderDetailData.
     */
    private int arriveId;
    private int startId;
    private String startConMobile;
    private String startContact;
    private int startStrgId;
    private String startStrgName;
    private String arriveConMobile;
    private String arriveContact;
    private int arriveStrgId;
    private String arriveStrgName;
    /**
     * A long here, while SupplementOrderInfoData keeps startDate as a String, so moving a date
     * between the two needs a conversion.
     */
    private long startDate;
    /**
     * An int here, while OrderDetailData and SupplementOrderInfoData hold orderId as long, so
     * moving an id into this field needs a cast and only values within the int range fit.
     */
    private int orderId;

    /**
     * Both lists are null until set, so a caller that iterates them must check for null first.
     */
    private List<HistoryContactListBean> startHistoryContactList;
    private List<HistoryContactListBean> arriveHistoryContactList;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public int getStartStrgId() {
        return startStrgId;
    }

    public void setStartStrgId(int startStrgId) {
        this.startStrgId = startStrgId;
    }

    public String getStartStrgName() {
        return startStrgName;
    }

    public void setStartStrgName(String startStrgName) {
        this.startStrgName = startStrgName;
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

    public int getArriveStrgId() {
        return arriveStrgId;
    }

    public void setArriveStrgId(int arriveStrgId) {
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

    public int getStartId() {
        return startId;
    }

    public void setStartId(int startId) {
        this.startId = startId;
    }

    public int getArriveId() {
        return arriveId;
    }

    public void setArriveId(int arriveId) {
        this.arriveId = arriveId;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getArriveName() {
        return arriveName;
    }

    public void setArriveName(String arriveName) {
        this.arriveName = arriveName;
    }

    public String getOwnerMsg() {
        return ownerMsg;
    }

    public void setOwnerMsg(String ownerMsg) {
        this.ownerMsg = ownerMsg;
    }

    public List<HistoryContactListBean> getStartHistoryContactList() {
        return startHistoryContactList;
    }

    public void setStartHistoryContactList(List<HistoryContactListBean> startHistoryContactList) {
        this.startHistoryContactList = startHistoryContactList;
    }

    public List<HistoryContactListBean> getArriveHistoryContactList() {
        return arriveHistoryContactList;
    }

    public void setArriveHistoryContactList(List<HistoryContactListBean> arriveHistoryContactList) {
        this.arriveHistoryContactList = arriveHistoryContactList;
    }

    /**
     * One earlier contact, with a name and phone plus three int fields; the same class serves both
     * the start and the arrival list.
     */
    public static class HistoryContactListBean {
        private String contact;
        private String contactMobile;
        private int type;
        private int userId;
        private int regionId;

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }
    }
}
