/*
 * Holds the status that every API answer carries and gives callers a uniform way to read fields
 * whatever the answer type. The lookups are overridable and return nothing here.
 */
package com.ixririo.ownerclient.comm.http;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every API response: "code" (0 = success, 993 = access token expired) and "msg". Responses
 * with a "data" part extend it and override the accessors below for their own fields.
 */
public class CommData {

    /**
     * Gson fills these from the JSON. A body without "code" leaves 0, which reads as success.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One field of the data part as text; a response without data has none.
     */
    public String retrieveData(String key) {
        return null;
    }

    /**
     * One part of the data as an object; a response without data has none.
     */
    public Object retrieveDataBean(String key) {
        return null;
    }

    /**
     * The fields as string pairs; without a data part these are code and msg.
     */
    public Map<String, String> convertToMap() {
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        // A null msg is stored as a null value under "msg".
        map.put("msg", msg);
        return map;
    }

    public boolean isDataEmpty() {
        // False here, so an answer without a data part is never treated as empty.
        return false;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
