/*
 * Wraps the reply body of the token refresh and hands out its three string values by key through
 * retrieveData, so callers read a value without touching the bean.
 */
package com.ixririo.ownerclient.comm.http;

import com.ixririo.ownerclient.comm.model.Data;

/**
 * Reply of sys/refreshToken: the new accessToken, refreshToken and expiresIn.
 */
public class RefreshData extends Data<RefreshData.DataBean> {

    /**
     * Returns null both when the reply carried no data and when the key is none of the three
     * exact, case-sensitive names; expiresIn comes back as text, not as a number.
     */
    @Override
    public String retrieveData(String key) {
        DataBean data = getData();
        if (data == null) {
            return null;
        }
        if ("accessToken".equals(key)) {
            return data.getAccessToken();
        } else if ("refreshToken".equals(key)) {
            return data.getRefreshToken();
        } else if ("expiresIn".equals(key)) {
            return data.getExpiresIn();
        }
        return null;
    }

    /**
     * There are no setters or constructors, so nothing in this code writes these fields.
     */
    public static class DataBean {
        private String accessToken;
        private String refreshToken;
        private String expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }
    }
}
