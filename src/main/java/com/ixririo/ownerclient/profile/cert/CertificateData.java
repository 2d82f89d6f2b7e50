/*
 * Holds one certification record and exposes it two ways: typed getters on DataBean, and
 * retrieveData, which maps a key name to the field's text so generic callers need not know the
 * nested type. isDataEmpty asks only whether the record exists. A record whose fields are all null
 * still counts as present.
 */
package com.ixririo.ownerclient.profile.cert;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * Reply of userOwner/auth: the owner's certification record of one type (authType 1 individual,
 * 2 enterprise), with auditStatus 0 under review, 1 passed, 2 rejected.
 */
public class CertificateData extends CommData {

    /**
     * Stays null until Gson finds a data object, and both overrides below test it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Answers the record's fields as text; a field the server left out gives null.
     */
    @Override
    public String retrieveData(String key) {
        // One guard covers every key, so no lookup can throw when the reply had no record.
        if (data == null) {
            return null;
        }
        // Starts as null, so an unknown key passes through every branch and returns null.
        Object value = null;
        if ("id".equals(key)) {
            value = data.id;
        } else if ("authType".equals(key)) {
            value = data.authType;
        } else if ("auditStatus".equals(key)) {
            value = data.auditStatus;
        } else if ("realName".equals(key)) {
            value = data.realName;
        } else if ("idCard".equals(key)) {
            value = data.idCard;
        } else if ("personalImg".equals(key)) {
            value = data.personalImg;
        } else if ("companyName".equals(key)) {
            value = data.companyName;
        } else if ("companyImg".equals(key)) {
            value = data.companyImg;
        }
        // Numbers become decimal text; for example, authType 2 gives "2" and id 15 gives "15". A
        // null field stays null rather than becoming the text "null", which String.valueOf(Object)
        // would return.
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public boolean isDataEmpty() {
        // Ignores the fields inside the record; only a missing record counts as empty.
        return data == null;
    }

    public static class DataBean {
        /**
         * Boxed types let a missing value stay null, and retrieveData passes that null on. With
         * primitives, a missing value would read as 0.
         */
        private Long id;
        private Integer authType;
        private Integer auditStatus;
        private String realName;
        private String idCard;
        private String personalImg;
        private String companyName;
        private String companyImg;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Integer getAuthType() {
            return authType;
        }

        public void setAuthType(Integer authType) {
            this.authType = authType;
        }

        public Integer getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(Integer auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getPersonalImg() {
            return personalImg;
        }

        public void setPersonalImg(String personalImg) {
            this.personalImg = personalImg;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getCompanyImg() {
            return companyImg;
        }

        public void setCompanyImg(String companyImg) {
            this.companyImg = companyImg;
        }
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
