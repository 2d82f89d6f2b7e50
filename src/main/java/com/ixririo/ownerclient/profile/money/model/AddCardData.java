/*
 * A generic reply wrapper whose data holds a T of the caller's choosing.
 */
package com.ixririo.ownerclient.profile.money.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * Reply of bank/createCard: data is the card just created.
 */
public class AddCardData<T> extends CommData {

    /**
     * Gson can build a T only when the caller passes the full parameterized type; given just
     * AddCardData.class, it has no type to build for T.
     */
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
