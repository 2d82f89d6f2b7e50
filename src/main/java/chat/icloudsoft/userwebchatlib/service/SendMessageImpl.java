/*
 * Holds a single shared instance tied to the WebSocketManager connection and sends raw text over
 * that connection. DisposeCloseSessionMessage only converts an incoming XML packet to JSON and
 * logs it; nothing else is done with the result.
 */
package chat.icloudsoft.userwebchatlib.service;

import chat.icloudsoft.userwebchatlib.data.remote.request.WebSocketManager;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

public class SendMessageImpl {

    /**
     * Filled by the constructor and left null if WebSocketManager throws. sendMessageToServer
     * fetches the current connection instead of using this field.
     */
    static WebSocketConnection conn;

    public static final String TAG = "SendMessageImpl";
    private static SendMessageImpl instance;
    public static Gson gson = new Gson();

    private SendMessageImpl() {
        try {
            conn = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
                @Override
                public void text(String message) {
                }

                @Override
                public void open() {
                }

                @Override
                public void close(int code, String reason) {
                }
            });
        } catch (WebSocketException e) {
            e.printStackTrace();
        }

    }

    /**
     * The null check is repeated inside the lock so that a single instance serves all callers.
     */
    public static SendMessageImpl getInstance() {
        if (instance == null) {
            synchronized (SendMessageImpl.class) {
                if (instance == null) {
                    instance = new SendMessageImpl();
                }
            }
        }
        return instance;
    }
    //=============处理并回复的一些消息=start==

    public void DisposeCloseSessionMessage(String result) {
        String jsonResult = XmlTool.xml2JSON(result);
        LogUtil.showLogI(TAG, "jsonResult:" + jsonResult);
    }

    //==============消息类别=start=====================

    //此处发送的消息，未通过消息队列保存，直接发送
    public void sendMessageToServer(String msg) {

        // Text is sent only when a connection exists and reports connected. Otherwise it is
        // dropped without an error.
        WebSocketConnection wsCon = WebSocketManager.getWebConnectInstance();
        boolean b = WebSocketManager.getConnectStatus();
        if (wsCon != null && b) {
            wsCon.sendTextMessage(msg);
        }
    }

    //==============消息类别=end======================

}
