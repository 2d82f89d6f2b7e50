/*
 * Parses the user info reply. objectFromData turns a JSON string into a UserData whose nested
 * DataBean holds the user's id, mobile, name and head image, next to whatever CommData holds.
 */
package com.ixririo.ownerclient.profile;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * Reply of user/myInfo; Gson binds the payload under "data" by field name.
 */
public class UserData extends CommData {

    /**
     * This is null when the reply has no data object, so check it before reading any DataBean
     * field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A primitive, so a reply without userId reads as 0, not null.
         */
        private long userId;
        private String mobile;
        private String realName;
        private String headImg;

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }
    }

    /**
     * Builds a new Gson on each call. Malformed JSON makes Gson throw, and a null string gives
     * null.
     */
    public static UserData objectFromData(String str) {

        return new Gson().fromJson(str, UserData.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
