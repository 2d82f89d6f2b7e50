package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketConnection (not served by any
 * registry), over okhttp3's WebSocket. connect() opens the socket in the background; the
 * handler's onOpen, onTextMessage and onClose run on the main thread, as Autobahn delivers them.
 */
public class WebSocketConnection {

    /**
     * Only codes 1 to 3 are ever reported here, while Autobahn's onClose also reports protocol and
     * internal errors with further codes.
     */
    static final int CLOSE_NORMAL = 1;
    static final int CLOSE_CANNOT_CONNECT = 2;
    static final int CLOSE_CONNECTION_LOST = 3;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile WebSocket mSocket;
    private volatile boolean mConnected;
    private WebSocketHandler mHandler;
    private boolean mClosed;

    public void connect(String wsUri, WebSocketHandler handler) throws WebSocketException {
        // mSocket is never cleared, so an object connects only once: after any close, a second
        // connect throws here. Autobahn refuses only while its channel is still connected.
        if (mSocket != null) {
            throw new WebSocketException("already connected");
        }
        Request request;
        try {
            request = new Request.Builder().url(wsUri).build();
        } catch (IllegalArgumentException e) {
            throw new WebSocketException("invalid WebSockets URI: " + wsUri);
        }
        mHandler = handler;
        mSocket = CLIENT.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mConnected = true;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mClosed && mHandler != null) {
                            mHandler.onOpen();
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mClosed && mHandler != null) {
                            mHandler.onTextMessage(text);
                        }
                    }
                });
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                closed(CLOSE_NORMAL, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(CLOSE_NORMAL, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(mConnected ? CLOSE_CONNECTION_LOST : CLOSE_CANNOT_CONNECT, String.valueOf(t.getMessage()));
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void sendTextMessage(String payload) {
        WebSocket socket = mSocket;
        if (socket != null && mConnected) {
            socket.send(payload);
        }
    }

    public void disconnect() {
        WebSocket socket = mSocket;
        if (socket != null && mConnected) {
            socket.close(1000, null);
        } else if (socket != null) {
            socket.cancel();
        }
        closed(CLOSE_NORMAL, "disconnect");
    }

    /** Reports the end of the connection to the handler once. */
    private void closed(final int code, final String reason) {
        mConnected = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mClosed) {
                    mClosed = true;
                    if (mHandler != null) {
                        mHandler.onClose(code, reason);
                    }
                }
            }
        });
    }
}
