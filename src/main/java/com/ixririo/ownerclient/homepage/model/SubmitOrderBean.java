/*
 * Collects the text fields of an order request: pickup and arrival storage, contacts, addresses, a
 * date, price, weight, route and cargo category. Unlike the other models it does not extend
 * CommData. Values go in through setters and leave through Gson: toString returns JSON, and
 * convertToMap turns that JSON into a flat String-to-String map keyed by field name.
 * objectFromData parses JSON back into a bean.
 */
package com.ixririo.ownerclient.homepage.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class SubmitOrderBean {

    /**
     * Almost every field is a String, so convertToMap passes values through unchanged. The price
     * and weight stay text, and nothing here checks that they are numbers.
     */
    private String startStrgId;
    private String startStrgName;
    private String startContact;
    private String startConMobile;
    private String arriveStrgId;
    private String arriveStrgName;
    private String arriveContact;
    private String arriveConMobile;
    private String ownerMsg;
    private String startAddress;
    /**
     * The two ids are boxed Integers so they can be left unset. Their getters turn null into 0,
     * while Gson still sees the raw fields.
     */
    private Integer startId;
    private String startName;
    private String arriveAddress;
    private Integer arriveId;
    private String arriveName;
    private String startDate;
    private String unitPrice;
    private String weight;
    private String routeId;
    private String cargoCtgryId;
    private String cargoCtgryName;

    public String getCargoCtgryId() {
        return cargoCtgryId;
    }

    public void setCargoCtgryId(String cargoCtgryId) {
        this.cargoCtgryId = cargoCtgryId;
    }

    public String getCargoCtgryName() {
        return cargoCtgryName;
    }

    public void setCargoCtgryName(String cargoCtgryName) {
        this.cargoCtgryName = cargoCtgryName;
    }

    public String getStartStrgId() {
        return startStrgId;
    }

    public void setStartStrgId(String startStrgId) {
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

    public String getArriveStrgId() {
        return arriveStrgId;
    }

    public void setArriveStrgId(String arriveStrgId) {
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

    public String getOwnerMsg() {
        return ownerMsg;
    }

    public void setOwnerMsg(String ownerMsg) {
        this.ownerMsg = ownerMsg;
    }

    public long getStartId() {
        // Widens the value to long, so null gives 0 and 42 gives 42. A caller therefore cannot
        // tell an unset id from a real 0.
        return startId == null ? 0 : startId.intValue();
    }

    public void setStartId(Integer startId) {
        this.startId = startId;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public long getArriveId() {
        // Same null-to-0 rule as getStartId, applied to arriveId.
        return arriveId == null ? 0 : arriveId.intValue();
    }

    public void setArriveId(Integer arriveId) {
        this.arriveId = arriveId;
    }

    public String getArriveName() {
        return arriveName;
    }

    public void setArriveName(String arriveName) {
        this.arriveName = arriveName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getArriveAddress() {
        return arriveAddress;
    }

    public void setArriveAddress(String arriveAddress) {
        this.arriveAddress = arriveAddress;
    }

    public String getStartAddress() {
        return startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public static SubmitOrderBean objectFromData(String str) {
        // A null or empty string gives null, and malformed JSON throws JsonSyntaxException.
        return new Gson().fromJson(str, SubmitOrderBean.class);
    }

    @Override
    public String toString() {
        // Gson leaves out null fields by default, so unset values do not appear in the string at
        // all.
        return new Gson().toJson(this);
    }

    public Map<String, String> convertToMap() {
        // Because Gson drops null fields, any field left unset is absent from the resulting map
        // rather than mapped to null.
        String jsonStr = new Gson().toJson(this);
        // Writes the intermediate JSON under the tag SubmitOrderBean on every call.
        Log.i("SubmitOrderBean", "----jsonStr: " + jsonStr);
        // Reading the JSON back as HashMap<String, String> turns the Integer ids into text. For
        // example, startId 12 and weight "3.5" give {"startId": "12", "weight": "3.5"}. The
        // TypeToken is needed because a plain HashMap.class would lose the String value type.
        return new Gson().fromJson(jsonStr, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }
}
