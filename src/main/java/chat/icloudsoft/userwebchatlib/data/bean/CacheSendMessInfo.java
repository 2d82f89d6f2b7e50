/*
 * Gson fills these beans from the top down, imcc to response to each request and its message; they
 * expose getters only, so they are read and not changed once parsed. The request list is the one
 * field that needs care: OneOrMany peeks at the next token and turns a lone object into a
 * one-element list, so callers always get a List whatever the count.
 */
package chat.icloudsoft.userwebchatlib.data.bean;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the server's getcache2 reply: the cached messages of a customer, each a request
 * of the response. Converted from XML, a single request arrives as an object, several as an array.
 */
public class CacheSendMessInfo {
    /**
     * Null when the reply has no "imcc" key; Gson leaves absent fields null, and the same holds
     * for every bean field below.
     */
    private ImccBean imcc;

    public ImccBean getImcc() {
        return imcc;
    }

    public static class ImccBean {
        private ResponseBean response;

        public ResponseBean getResponse() {
            return response;
        }

        public static class ResponseBean {
            /**
             * The hyphenated JSON keys are not valid Java names, so SerializedName maps each one
             * onto its field.
             */
            @SerializedName("host-im-number")
            private String hostimnumber;
            @SerializedName("cust-im-number")
            private String custimnumber;
            @SerializedName("session-ticket")
            private String sessionticket;
            /**
             * Reads both {"request":{…}} and {"request":[{…},{…}]}: the first gives a list of one,
             * the second a list of two.
             */
            @JsonAdapter(OneOrMany.class)
            private List<RequestBean> request;

            public String getHostimnumber() {
                return hostimnumber;
            }

            public String getCustimnumber() {
                return custimnumber;
            }

            public String getSessionticket() {
                return sessionticket;
            }

            public List<RequestBean> getRequest() {
                return request;
            }

            public static class RequestBean {
                private String command;
                private String sequence;
                private String msgID;
                private MessageBean message;

                public String getCommand() {
                    return command;
                }

                public String getSequence() {
                    return sequence;
                }

                public String getMsgID() {
                    return msgID;
                }

                public MessageBean getMessage() {
                    return message;
                }

                public static class MessageBean {
                    private String content;
                    @SerializedName("date-time")
                    private String datetime;
                    @SerializedName("message-type")
                    private String messagetype;
                    @SerializedName("msg-flag")
                    private String msgflag;

                    public String getContent() {
                        return content;
                    }

                    public String getDatetime() {
                        return datetime;
                    }

                    public String getMessagetype() {
                        return messagetype;
                    }

                    public String getMsgflag() {
                        return msgflag;
                    }
                }
            }
        }
    }

    /** Reads a list that may also be written as its single element. */
    static class OneOrMany implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // The factory is attached to the field and not registered with Gson, so this lookup
            // returns Gson's own collection adapter and not this factory again.
            final TypeAdapter<T> listAdapter = gson.getAdapter(type);
            // The cast needs the field to be declared with a type argument, as List<RequestBean>
            // is; the element adapter then reads a single RequestBean.
            final TypeAdapter<?> elementAdapter = gson.getAdapter(TypeToken.get(
                    ((ParameterizedType) type.getType()).getActualTypeArguments()[0]));
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // Writing always emits an array, even for a single request.
                    listAdapter.write(out, value);
                }

                @SuppressWarnings("unchecked")
                @Override
                public T read(JsonReader in) throws IOException {
                    // Only a bare object is wrapped. An array goes to the list adapter, and so
                    // does JSON null, which that adapter reads as a null list.
                    if (in.peek() == JsonToken.BEGIN_OBJECT) {
                        List<Object> list = new ArrayList<>();
                        list.add(elementAdapter.read(in));
                        return (T) list;
                    }
                    return listAdapter.read(in);
                }
            };
        }
    }
}
