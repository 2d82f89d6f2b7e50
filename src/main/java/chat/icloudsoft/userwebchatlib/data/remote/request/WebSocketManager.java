/*
 * Holds the single process-wide autobahn WebSocketConnection in a volatile static field.
 * getInstance creates and connects it on first use, reading the URL from the "webchat" preferences
 * with a built-in fallback. It forwards open, text and close events to the listener given by
 * whichever caller created it; later callers get the same connection, and their listeners go
 * unused. The remaining methods report its status or reference, or disconnect and drop it so the
 * next getInstance builds a new one.
 */
package chat.icloudsoft.userwebchatlib.data.remote.request;

import chat.icloudsoft.userwebchatlib.utils.Constant;
import chat.icloudsoft.userwebchatlib.utils.ContextHelper;
import chat.icloudsoft.userwebchatlib.utils.LogUtil;
import chat.icloudsoft.userwebchatlib.utils.SPUtil;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

/**
 * 单例的webSocket管理，WebSocket连接，断开连接，获取连接对象的引用，判断连接状态，返回连接到请求接口中。
 */
public class WebSocketManager {
    public static final String TAG = "WebSocketManager";
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built connection to
     * other threads.
     */
    private volatile static WebSocketConnection uniqueinstance;

    public interface WebSocketResultListener {
        void open();

        void text(String result);

        void close(int state, String str);
    }

    /**
     * The listener is used only when this call creates the connection; with a cached connection it
     * is ignored. A connect failure throws WebSocketException to the caller.
     */
    public static WebSocketConnection getInstance(final WebSocketResultListener listener) throws WebSocketException {
        if (uniqueinstance == null) {
            synchronized (WebSocketManager.class) {
                if (uniqueinstance == null) {
                    WebSocketConnection connection = new WebSocketConnection();
                    // The "baseUrl" key in the "webchat" preferences overrides
                    // Constant.WebScoketUrl.
                    String url = SPUtil.getString(ContextHelper.getContext(), "webchat", "baseUrl", Constant.WebScoketUrl);
                    connection.connect(url, new WebSocketHandler() {
                        @Override
                        public void onOpen() {
                            super.onOpen();
                            LogUtil.showLogI(TAG, "连接成功");
                            if (listener != null) {
                                listener.open();
                            }
                        }

                        @Override
                        public void onTextMessage(String result) {
                            super.onTextMessage(result);
                            if (listener != null) {
                                listener.text(result);
                            }
                        }

                        //断开连接
                        @Override
                        public void onClose(int state, String str) {
                            super.onClose(state, str);
                            LogUtil.showLogI(TAG, "连接关闭");
                            if (listener != null) {
                                listener.close(state, str);
                            }
                        }
                    });
                    // Kept only once connect has not thrown, so a failed connect caches nothing.
                    uniqueinstance = connection;
                }
            }
        }
        // Open and close events arrive later through the handler above, so the connection returned
        // here may not be open yet.
        return uniqueinstance;
    }

    /**
     * 判断连接状态
     */
    public static boolean getConnectStatus() {
        // Reports false when no connection is cached, including right after any of the clear
        // methods.
        if (uniqueinstance != null) {
            return uniqueinstance.isConnected();
        } else {
            return false;
        }
    }


    /**
     * 切记：网络请求完成在活动页面关闭socket链接，时刻保持清空连接
     */
    public static void ClearWebSocketConnect() {
        // Both branches disconnect and drop the reference, so after this call getInstance always
        // builds a new connection.
        if (uniqueinstance != null) {
            if (!uniqueinstance.isConnected()) {
                uniqueinstance.disconnect();
                LogUtil.showLogI(TAG, "清空ClearWebSocketConnect");
                uniqueinstance = null;
            } else {
                // A live socket is closed too, so no earlier socket stays open beside the new one.
                uniqueinstance.disconnect();
                LogUtil.showLogI(TAG, "清空ClearWebSocketConnect");
                uniqueinstance = null;
            }
        }

    }

    /**
     * 断开网络请求
     */
    public static void DisConnect() throws WebSocketException {
        // Acts only on a connected socket; a cached but unconnected instance stays cached, and the
        // next getInstance returns it instead of making a new one.
        if (uniqueinstance != null) {
            if (uniqueinstance.isConnected()) {
                uniqueinstance.disconnect();
                uniqueinstance = null;
            }
        }
    }

    /**
     * 获取连接实例化引用
     */
    public static WebSocketConnection getWebConnectInstance() {
        // May be null; callers such as the keep-alive task must check or catch.
        return uniqueinstance;
    }


    /**
     * 切记：登陆请求完成在活动页面关闭socket链接，时刻保持清空连接
     */
    public static void ClearLoginWebSocketConnect() {
        // Drops the reference without calling disconnect, so the old connection object is not
        // closed here.
        if (uniqueinstance != null) {
            LogUtil.showLogI(TAG, "清空ClearWebSocketConnect");
            uniqueinstance = null;
        }
    }


}
