/*
 * Wraps a response with CommData's common fields plus a generic data payload, and flattens that
 * payload into string pairs.
 */
package com.ixririo.ownerclient.comm.model;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixririo.ownerclient.comm.http.CommData;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装了返回接口的通用内容，data为泛型数据
 */
public class Data<T> extends CommData {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public Map<String, String> convertToMap() {
        // Round-trips through JSON, so data {"id":5} yields {"id":"5"}, and null data serializes
        // to "null", giving a null map.
        String jsonStr = new Gson().toJson(data);
        Log.i("Data","----jsonStr: "+jsonStr);
        Map<String, String> dataMap = new Gson().fromJson(jsonStr,
                new TypeToken<HashMap<String, String>>() {
        }.getType());
        return dataMap;
    }
}
