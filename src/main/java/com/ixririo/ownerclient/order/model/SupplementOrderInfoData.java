/*
 * Holds order supplement fields and turns them into a flat map of strings. A caller creates it,
 * either empty or with the three-argument constructor that fixes the order, start and arrival ids,
 * and fills the rest with setters. convertToMap then serializes it with Gson and parses the JSON
 * back as a HashMap of string keys to string values. objectFromData and toString give the plain
 * JSON round trip.
 */
package com.ixririo.ownerclient.order.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class SupplementOrderInfoData {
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
    private String arriveContact;
    private long arriveStrgId;
    private String arriveStrgName;
    private int arriveId;
    private String startContact;
    private String startConMobile;
    private long startStrgId;
    private String startStrgName;
    /**
     * A String here, unlike the long startDate in the other order models; it goes into the map as
     * given.
     */
    private String startDate;
    private long orderId;
    private int startId;
    private String arriveConMobile;

    /**
     * Gson uses a no-argument constructor when one exists, so parsing starts from an instance with
     * all fields at null or 0 before the JSON values are set.
     */
    public SupplementOrderInfoData() {

    }

    /**
     * Sets only the three ids; every string field stays null, and startStrgId and arriveStrgId
     * stay 0 until set.
     */
    public SupplementOrderInfoData(long orderId, int startId, int arriveId) {
        this.orderId = orderId;
        this.startId = startId;
        this.arriveId = arriveId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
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

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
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

    public String getOwnerMsg() {
        return ownerMsg;
    }

    public void setOwnerMsg(String ownerMsg) {
        this.ownerMsg = ownerMsg;
    }

    public static SupplementOrderInfoData objectFromData(String str) {

        return new Gson().fromJson(str, SupplementOrderInfoData.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    /**
     * Gson leaves out null fields, so unset strings are missing from the map rather than mapped to
     * null, while the numeric primitives are always present; Gson reads the numbers back as their
     * text. For example, new SupplementOrderInfoData(12, 3, 5) with nothing else set gives orderId
     * "12", startId "3", arriveId "5", startStrgId "0" and arriveStrgId "0".
     */
    public Map<String, String> convertToMap() {
        String jsonStr = new Gson().toJson(this);
        // Writes the whole JSON, contact names and phone numbers included, to the Android log at
        // info level under this class's name.
        Log.i("SupplementOrderInfoData", "----jsonStr: " + jsonStr);
        // The anonymous TypeToken subclass keeps the generic type HashMap<String, String> at
        // runtime, so Gson builds a map with String values; plain HashMap.class would lose the
        // value type.
        Map<String, String> map = new Gson().fromJson(jsonStr, new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map;
    }
}
