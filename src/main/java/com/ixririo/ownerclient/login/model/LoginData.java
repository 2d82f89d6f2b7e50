/*
 * Types the shared Data wrapper with DataBean as its payload, so this class adds only the
 * payload's shape. DataBean has private fields and getters only, so its values can't be set
 * through this class's methods.
 */
package com.ixririo.ownerclient.login.model;

import com.ixririo.ownerclient.comm.model.Data;

/**
 * Reply of user/login and user/register. convertToMap gives the fields of data as strings; they are
 * what UserSession.saveUserLogin stores for the user.
 */
public class LoginData extends Data<LoginData.DataBean> {

    public static class DataBean {
        private long userId;
        private String mobile;
        private String accessToken;
        private String refreshToken;
        /**
         * Kept as text as sent; no number parsing happens here.
         */
        private String expiresIn;
        private String alias;

        public long getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getAlias() {
            return alias;
        }
    }
}
