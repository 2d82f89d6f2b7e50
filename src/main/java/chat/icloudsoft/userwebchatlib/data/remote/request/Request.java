/*
 * Manages the chat login connection. connect drops any cached WebSocket, opens a new one through
 * WebSocketManager and routes its events. On open it starts the keep-alive timer and reports
 * success. Each text frame is parsed as XML and handed by cache-type and command to the
 * send-message, cache or sendmessage2 handlers, and a close reports failure. The callback lives in
 * mCall until cleanRequestCall, and exitLogin stops both socket and timer.
 */
package chat.icloudsoft.userwebchatlib.data.remote.request;

import android.text.TextUtils;

import chat.icloudsoft.userwebchatlib.data.callback.RequestCallBack;
import chat.icloudsoft.userwebchatlib.service.GetCache2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessage2Impl;
import chat.icloudsoft.userwebchatlib.service.SendMessageImpl;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.XmlTool;

import com.google.gson.Gson;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;

//此类中的网络请求都基于WebSocket的基础上，再次开展功能
public class Request {
    private static Request Instance;
    public static Gson gosn = new Gson();
    private static String TAG = "Request";
    /**
     * Replaced by each connect call; once cleanRequestCall sets it to null, open, close and
     * connect results are no longer reported.
     */
    private RequestCallBack<String> mCall;
    private static WebSocketConnection conn;

    private Request() {

    }

    public static Request getInstance() {
        if (Instance == null) {
            synchronized (Request.class) {
                if (Instance == null) {
                    Instance = new Request();
                }
            }
        }
        return Instance;
    }

    /**
     * 网络连接
     */
    public void connect(RequestCallBack<String> call) {
        mCall = call;
        //重新连接websocket连接
        WebSocketManager.ClearWebSocketConnect();
        try {
            conn = WebSocketManager.getInstance(new WebSocketManager.WebSocketResultListener() {
                @Override
                public void open() {
                    LogUtil.showLogI(TAG, "打开了OPEN");
                    // Runs on every open, so each reconnect restarts the keep-alive with a fresh
                    // task.
                    LongConnectionImpl.getInstance().keepConnection();
                    if (mCall != null) {
                        mCall.onSuccess("success");
                    }
                }

                @Override
                public void text(String result) {
                    try {
                        String command = XmlTool.analyzeNodeText(result, "command");
                        String cacheType = XmlTool.analyzeNodeText(result, "cache-type");
                        //此条件为，解析对方发送的消息覆盖更新
                        if (cacheType != null && !TextUtils.isEmpty(cacheType)) {
                            //通过key来存储回执信息，与service交流更新发送消息
                            if (cacheType.equals("0")) {
                                // Frames with cache-type "0" stop here and never reach the
                                // sendmessage2 check. Frames with cache-type "2" go on to that
                                // check after the cache handler.
                                SendMessageImpl.getInstance().DisposeCloseSessionMessage(result);
                                return;
                                //此条件下为解析对方发送的消息内容
                            } else if (cacheType.equals("2")) {
                                GetCache2Impl.getInstance().DisposeCloseSessionMessage(result);
                            }
                        }
                        // The JSON form is only logged; the handlers receive the raw XML.
                        String jsonResult = XmlTool.xml2JSON(result);
                        LogUtil.showLogI(TAG, "jsonResult:" + jsonResult);
                        if (command != null) {
                            if (command.equals("sendmessage2")) {
                                SendMessage2Impl.getInstance().DisposeSendMessage2(result);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from parsing or from the handlers is printed here and does
                        // not reach the socket handler.
                        e.printStackTrace();
                    }

                }

                @Override
                public void close(int state, String str) {
                    if (mCall != null) {
                        mCall.onFailed(-1, "close");
                    }
                }
            });

        } catch (WebSocketException e) {
            e.printStackTrace();
            // The failed connection was never cached, so this only clears an entry left from
            // elsewhere before reporting code -1.
            WebSocketManager.ClearWebSocketConnect();
            if (mCall != null) {
                mCall.onFailed(-1, "connect");
            }
        }

    }


    public void cleanRequestCall() {
        mCall = null;
    }

    /**
     * 退出登录
     */
    public static void exitLogin() {
        try {
            // Stopping the timer as well keeps later keep-alive runs from finding no connection
            // and broadcasting.
            WebSocketManager.DisConnect();
            LongConnectionImpl.InitTimer();
        } catch (WebSocketException e) {
            e.printStackTrace();
        }
    }

}
