/*
 * Reply body of a file upload: the status fields of CommData plus one string in data, which
 * toString renders as JSON through Gson.
 */
package com.ixririo.ownerclient.profile.presenter;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * Reply of uploadFile: data is the address of the stored file.
 */
public class UploadFileData extends CommData {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
