/*
 * Models the profile response: a CommData envelope holds a DataBean of page links and flags, which
 * in turn holds the owner's UserOwnerBean. Gson fills the whole tree from JSON by matching keys to
 * field names, and toString prints it back the same way. retrieveData gives string-keyed access to
 * a few values, so callers can read them without walking the nested beans.
 */
package com.ixririo.ownerclient.profile;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

public class ProfileInfo extends CommData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Requires data to be set and which to be non-null, because data.getUserOwner() and
     * which.equals run before any check. The keys "realName", "headImg" and "companyName" read
     * from the owner and "couponUrl" reads from DataBean; any other key yields null.
     */
    @Override
    public String retrieveData(String which) {
        String result = null;
        // A missing owner returns null for every key, couponUrl included, even though that value
        // does not live on the owner.
        if(null == data.getUserOwner())
            return null;
        if(which.equals("realName")) {
            result = data.getUserOwner().getRealName();
        }else if(which.equals("headImg")){
            result = data.getUserOwner().getHeadImg();
        }else if(which.equals("couponUrl"))
            result = getData().getCouponUrl();
        else if ("companyName".equals(which)){
            result = data.getUserOwner().getCompanyName();
        }
        return result;
    }



    /**
     * Payload under the response's data key; besides the owner it carries coupon, notice and VIP
     * page links and two flags.
     */
    public static class DataBean {
        private UserOwnerBean userOwner;
        private String couponUrl;
        /**
         * noticeRedPoint defaults to false when the key is absent, like every boolean here.
         */
        private boolean noticeRedPoint;
        private String noticeUrl;
        private String vipUrl;
        private String noVipUrl;
        /**
         * Gson keys this field as "isVip" because it matches by field name, while the accessors
         * are isVip and setVip.
         */
        private boolean isVip;

        public String getVipUrl() {
            return vipUrl;
        }

        public void setVipUrl(String vipUrl) {
            this.vipUrl = vipUrl;
        }

        public String getNoVipUrl() {
            return noVipUrl;
        }

        public void setNoVipUrl(String noVipUrl) {
            this.noVipUrl = noVipUrl;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }

        public UserOwnerBean getUserOwner() {
            return userOwner;
        }

        public void setUserOwner(UserOwnerBean userOwner) {
            this.userOwner = userOwner;
        }

        public String getCouponUrl() {
            return couponUrl;
        }

        public void setCouponUrl(String couponUrl) {
            this.couponUrl = couponUrl;
        }

        public boolean isNoticeRedPoint() {
            return noticeRedPoint;
        }

        public void setNoticeRedPoint(boolean noticeRedPoint) {
            this.noticeRedPoint = noticeRedPoint;
        }

        public String getNoticeUrl() {
            return noticeUrl;
        }

        public void setNoticeUrl(String noticeUrl) {
            this.noticeUrl = noticeUrl;
        }

        /**
         * Parses only this inner object, for JSON that is not wrapped in the outer envelope.
         */
        public static DataBean objectFromData(String str) {

            return new Gson().fromJson(str, DataBean.class);
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        /**
         * The owner's account record; realName, headImg and companyName are the fields that
         * retrieveData exposes.
         */
        public static class UserOwnerBean {
            private int userId;
            private String mobile;
            private String idCard;
            private String realName;
            private String headImg;
            private String companyName;
            /**
             * regFrom, deviceOs and status are plain ints, so a key absent from the JSON leaves
             * them at 0.
             */
            private int regFrom;
            private int deviceOs;
            private int status;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getIdCard() {
                return idCard;
            }

            public void setIdCard(String idCard) {
                this.idCard = idCard;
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

            public String getCompanyName() {
                return companyName;
            }

            public void setCompanyName(String companyName) {
                this.companyName = companyName;
            }

            public int getRegFrom() {
                return regFrom;
            }

            public void setRegFrom(int regFrom) {
                this.regFrom = regFrom;
            }

            public int getDeviceOs() {
                return deviceOs;
            }

            public void setDeviceOs(int deviceOs) {
                this.deviceOs = deviceOs;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public static UserOwnerBean objectFromData(String str) {

                return new Gson().fromJson(str, UserOwnerBean.class);
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }

    /**
     * Parses a full response; a null or empty string makes Gson return null instead of throwing.
     */
    public static ProfileInfo objectFromData(String str) {

        return new Gson().fromJson(str, ProfileInfo.class);
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
