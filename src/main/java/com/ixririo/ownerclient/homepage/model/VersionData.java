/*
 * Holds the sys/version reply as Gson parses it: DataBean carries the update flag and a
 * VersionBean with the newer version's details. The flag and the version are independent fields,
 * and nothing here ties them together, so a reply may carry one without the other. toString writes
 * the whole reply back as JSON.
 */
package com.ixririo.ownerclient.homepage.model;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.CommData;

/**
 * App update check (sys/version): whether a newer version exists, and that version.
 */
public class VersionData extends CommData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class DataBean {

        /**
         * The JSON key is "isUpdate"; the accessor pair is isIsUpdate/setIsUpdate.
         */
        private boolean isUpdate;
        /**
         * Null when the reply has no version object, so check it before reading url or isForce.
         */
        private VersionBean version;

        public boolean isIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(boolean isUpdate) {
            this.isUpdate = isUpdate;
        }

        public VersionBean getVersion() {
            return version;
        }

        public void setVersion(VersionBean version) {
            this.version = version;
        }

        /**
         * The newer version: its name, the update text, the APK's URL, and isForce 1 for an update
         * that can't be put off.
         */
        public static class VersionBean {

            /**
             * Kept as text; nothing here compares it with the installed version.
             */
            private String version;
            private String content;
            private String url;
            /**
             * An int rather than a boolean, so a JSON true or false sent here would make Gson fail
             * the whole parse.
             */
            private int isForce;

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getIsForce() {
                return isForce;
            }

            public void setIsForce(int isForce) {
                this.isForce = isForce;
            }
        }
    }
}
