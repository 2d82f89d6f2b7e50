/*
 * Gson model of an "imcc" envelope with a response part and a result part. ResponseBean holds a
 * cache type, customer and host IM numbers, a session ticket and a msgID, while ResultBean holds
 * an int code, a command string and a reason. The hyphenated keys cache-type, cust-im-number,
 * host-im-number and session-ticket are mapped by @SerializedName, and the remaining fields use
 * their Java names as keys.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

import com.google.gson.annotations.SerializedName;

public class cacheInfo {
    /**
     * imcc
     */
    private ImccBean imcc;

    public ImccBean getImcc() {
        return imcc;
    }

    public void setImcc(ImccBean imcc) {
        this.imcc = imcc;
    }

    /**
     * The response and result parts are parsed separately, and either is null when its key is
     * missing.
     */
    public static class ImccBean {
        /**
         * response
         */
        private ResponseBean response;
        /**
         * result
         */
        private ResultBean result;

        public ResponseBean getResponse() {
            return response;
        }

        public void setResponse(ResponseBean response) {
            this.response = response;
        }

        public ResultBean getResult() {
            return result;
        }

        public void setResult(ResultBean result) {
            this.result = result;
        }

        public static class ResponseBean {
            /**
             * cache-type
             */
            @SerializedName("cache-type")
            private int cachetype;
            /**
             * cust-im-number
             */
            @SerializedName("cust-im-number")
            private String custimnumber;
            /**
             * host-im-number
             */
            @SerializedName("host-im-number")
            private String hostimnumber;
            /**
             * session-ticket
             */
            @SerializedName("session-ticket")
            private String sessionticket;

            /**
             * Unannotated, so it maps to the JSON key msgID, the same key MessBean's request uses.
             */
            private String msgID;



            public String getMsgID() {
                return msgID;
            }

            public void setMsgID(String msgID) {
                this.msgID = msgID;
            }



            /**
             * cachetype is an int, so an absent cache-type key yields 0, the same value as an
             * explicit 0.
             */
            public int getCachetype() {
                return cachetype;
            }

            public void setCachetype(int cachetype) {
                this.cachetype = cachetype;
            }

            public String getCustimnumber() {
                return custimnumber;
            }

            public void setCustimnumber(String custimnumber) {
                this.custimnumber = custimnumber;
            }

            public String getHostimnumber() {
                return hostimnumber;
            }

            public void setHostimnumber(String hostimnumber) {
                this.hostimnumber = hostimnumber;
            }

            public String getSessionticket() {
                return sessionticket;
            }

            public void setSessionticket(String sessionticket) {
                this.sessionticket = sessionticket;
            }
        }

        /**
         * code defaults to 0 when absent; command here is a plain string, not the object form
         * MessBean uses.
         */
        public static class ResultBean {
            /**
             * code
             */
            private int code;
            /**
             * command
             */
            private String command;
            /**
             * reason
             */
            private String reason;

            public int getCode() {
                return code;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public String getCommand() {
                return command;
            }

            public void setCommand(String command) {
                this.command = command;
            }

            /**
             * reason stays null when the reply omits it.
             */
            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }
        }
    }
}
