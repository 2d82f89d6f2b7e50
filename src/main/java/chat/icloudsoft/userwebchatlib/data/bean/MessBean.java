/*
 * Gson model of an "imcc" message envelope: the root holds an ImccBean, which holds a RequestBean
 * and a CommandBean. RequestBean carries the customer and host IM numbers, a sequence, a session
 * ticket and a nested MessageBean with content, date-time, message type and flag. It also holds
 * further string fields for voice length, read flag, image position, image path, message id and
 * send status. Hyphenated JSON keys reach their fields through @SerializedName, and every other
 * field is keyed by its Java name. Apart from ServerType, every value is held as a string, so
 * callers compare text rather than numbers.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

import com.google.gson.annotations.SerializedName;

public class MessBean {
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
     * Gson leaves request or command null when its key is absent, so callers check each before
     * use.
     */
    public static class ImccBean {
        /**
         * request
         */

        private RequestBean request;
        /**
         * command
         */

        private CommandBean command;


        public CommandBean getCommand() {
            return command;
        }

        public void setCommand(CommandBean command) {
            this.command = command;
        }

        public RequestBean getRequest() {
            return request;
        }

        public void setRequest(RequestBean request) {
            this.request = request;
        }

        /**
         * Here command is an object carrying only a string code; cacheInfo's result uses a plain
         * string command instead.
         */
        public static class CommandBean {
            /**
             * code
             */

            private String code;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }
        }

        /**
         * The annotations map cust-im-number, host-im-number and session-ticket; sequence and
         * message use their own names as keys.
         */
        public static class RequestBean {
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
             * message
             */
            private MessageBean message;
            /**
             * sequence
             */
            private String sequence;

            /**
             * session-ticket
             */
            @SerializedName("session-ticket")
            private String sessionticket;

            /**
             * The length is kept as text, so any arithmetic needs parsing first; the JSON key is
             * voiceLeng as spelled.
             */
            private String voiceLeng;//语音长度

            /**
             * Gson reads and writes fields directly, so lowercase accessor names such as
             * getvoiceReadFlag have no effect on the JSON keys.
             */
            public String getvoiceReadFlag() {
                return voiceReadFlag;
            }

            public void setvoiceReadFlag(String voiceReadFlag) {
                this.voiceReadFlag = voiceReadFlag;
            }

            private String voiceReadFlag;

            public String getvoiceLeng() {
                return voiceLeng;
            }

            public void setvoiceLeng(String voiceLeng) {
                this.voiceLeng = voiceLeng;
            }

            private String positionFlag;//响应图片位置的标记

            public String getpositionFlag() {
                return positionFlag;
            }

            public void setpositionFlag(String positionFlag) {
                this.positionFlag = positionFlag;
            }

            private String imgPath;

            public String getimgPath() {
                return imgPath;
            }

            public void setimgPath(String imgPath) {
                this.imgPath = imgPath;
            }

            /**
             * With no annotation, the JSON key is exactly msgID; cacheInfo's response reads the
             * same key through getMsgID.
             */
            private String msgID;//消息的唯一标识

            private String sendStatus;//发送消息的状态

            public String getsendStatus() {
                return sendStatus;
            }

            public void setsendStatus(String sendStatus) {
                this.sendStatus = sendStatus;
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

            public MessageBean getMessage() {
                return message;
            }

            public void setMessage(MessageBean message) {
                this.message = message;
            }

            public String getSequence() {
                return sequence;
            }

            public void setSequence(String sequence) {
                this.sequence = sequence;
            }

            public String getSessionticket() {
                return sessionticket;
            }

            public void setSessionticket(String sessionticket) {
                this.sessionticket = sessionticket;
            }


            public String getmsgID() {
                return msgID;
            }

            public void setmsgID(String msgID) {
                this.msgID = msgID;
            }


            /**
             * The keys date-time, message-type and msg-flag are mapped by annotation; content and
             * ServerType keep their field names.
             */
            public static class MessageBean {
                /**
                 * content
                 */


                private String content;

                /**
                 * An int, so a missing ServerType key parses as 0 and cannot be told apart from an
                 * explicit 0.
                 */
                private int ServerType;


                /**
                 * date-time
                 */
                @SerializedName("date-time")
                private String datetime;
                /**
                 * message-type
                 */
                @SerializedName("message-type")
                private String messagetype;
                /**
                 * msg-flag
                 */
                @SerializedName("msg-flag")
                private String msgflag;


                public int getServerType() {
                    return ServerType;
                }

                /**
                 * This int overload of setContent writes ServerType and leaves content untouched;
                 * Java picks it for int arguments and the String overload for text.
                 */
                public void setContent(int ServerType) {
                    this.ServerType = ServerType;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }


                /**
                 * Returns the raw date-time string as received; no parsing into a date happens
                 * here.
                 */
                public String getDatetime() {
                    return datetime;
                }

                public void setDatetime(String datetime) {
                    this.datetime = datetime;
                }

                public String getMessagetype() {
                    return messagetype;
                }

                public void setMessagetype(String messagetype) {
                    this.messagetype = messagetype;
                }

                public String getMsgflag() {
                    return msgflag;
                }

                public void setMsgflag(String msgflag) {
                    this.msgflag = msgflag;
                }
            }

            /**
             * Reads content and date-time through message, so message must be set before calling;
             * the other fields print null when unset.
             */
            @Override
            public String toString() {
                return "RequestBean{" +
                        "custimnumber='" + custimnumber + '\'' +
                        ", hostimnumber='" + hostimnumber + '\'' +
                        ", mgs=" + message.getContent() +
                        ", time=" + message.getDatetime() +
                        ", sequence='" + sequence + '\'' +
                        ", sessionticket='" + sessionticket + '\'' +
                        ", positionFlag='" + positionFlag + '\'' +
                        ", imgPath='" + imgPath + '\'' +
                        ", sendStatus='" + sendStatus + '\'' +
                        ", msgID='" + msgID + '\'' +
                        ", voiceLeng='" + voiceLeng + '\'' +
                        ", voiceReadFlag='" + voiceReadFlag + '\'' +
                        '}';
            }
        }
    }
}
