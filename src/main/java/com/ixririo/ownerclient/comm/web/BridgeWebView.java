/*
 * Keeps two maps and a startup queue that tie the two directions together: native handlers by
 * name, and callbacks waiting for the page's answers by callback id. Outgoing messages wait in the
 * queue from each page start until the bridge script is injected at page finish, and then go out
 * in order. Calls from the page arrive through NativeBridge and are posted to the main thread.
 * There handleMessageFromPage either completes a waiting callback or runs the named handler,
 * falling back to the default one.
 */
package com.ixririo.ownerclient.comm.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way message bridge to its page. The page loads the script
 * assets/WebViewJavascriptBridge.js (injected when a page finishes loading) and calls
 * WebViewJavascriptBridge.callHandler(name, data, callback) to reach a handler registered here with
 * registerHandler; callHandler here calls a handler the page registered with
 * WebViewJavascriptBridge.registerHandler. Messages travel as JSON through the JavaScript
 * interface {@link #NATIVE_NAME} one way and through evaluated script the other way.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    /**
     * The global name under which the page's script reaches send and response.
     */
    public static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    public static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";

    /**
     * onStart comes at page start, onFinished after the script injection, and onError on a load
     * error.
     */
    public interface OnLoadingListener {
        void onStart();

        void onError();

        void onFinished();
    }

    /**
     * A second handler registered under the same name replaces the first.
     */
    private final Map<String, WebHandler> handlers = new HashMap<>();
    /**
     * An entry is removed when the page answers it; a call the page never answers leaves its entry
     * in place.
     */
    private final Map<String, JsCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebHandler defaultHandler = new DefaultWebHandler();
    private OnLoadingListener loadingListener;
    /** Messages for the page held until its script is in place; null once it is. */
    private List<String> startupMessages = new ArrayList<>();
    /**
     * Increases with every registered callback, so ids made within the same millisecond stay
     * distinct.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        // Every constructor runs init, so each instance has the bridge however it is created.
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        // JavaScript must run for the injected bridge script and the evaluated messages.
        getSettings().setJavaScriptEnabled(true);
        // Exposes NativeBridge's annotated methods to the page under NATIVE_NAME.
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        // This client drives the queue and the injection through the page lifecycle, so replacing
        // it with another client stops the bridge.
        setWebViewClient(new BridgeWebViewClient());
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setDefaultHandler(WebHandler handler) {
        // A null default means page calls naming no registered handler are ignored.
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, WebHandler handler) {
        // A null handler is ignored, and any handler already under that name stays.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * Calls the page's handler with the data; its answer comes to the callback.
     */
    public void callHandler(String handlerName, String data, JsCallback callback) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handlerName);
        message.addProperty("data", data);
        if (callback != null) {
            // E.g. the third callback registered gives java_cb_3_ followed by the current
            // milliseconds.
            String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
            callbacks.put(callbackId, callback);
            message.addProperty("callbackId", callbackId);
        }
        // Without a callback no id is sent, so the page's reply has no way back.
        queueMessage(message.toString());
    }

    private void queueMessage(String message) {
        // While the list exists the script is not yet in place, so the message waits; otherwise it
        // goes out at once.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(String message) {
        // Gson turns the JSON text into a quoted, escaped JavaScript string literal, e.g. {"a":1}
        // becomes "{\"a\":1}", so the page receives the message as a string.
        runScript("WebViewJavascriptBridge._handleMessageFromNative(" + new Gson().toJson(message) + ");");
    }

    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists from API 19 and its result is ignored; older versions run
            // the script as a javascript: URL.
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * A message from the page: a call of a native handler, or the answer to one of ours.
     */
    void handleMessageFromPage(String handlerName, String data, final String callbackId, String responseId) {
        if (responseId != null) {
            // Removing the entry makes each callback run at most once; an unknown or repeated id
            // is ignored.
            JsCallback callback = callbacks.remove(responseId);
            if (callback != null) {
                callback.onCallBack(data);
            }
            return;
        }
        // This hands the handler a way to answer; the answer travels back with the page's own
        // callbackId as its responseId.
        JsCallback answer = new JsCallback() {
            @Override
            public void onCallBack(String responseData) {
                // The page asked for no answer, so the handler's response is dropped.
                if (callbackId == null) {
                    return;
                }
                JsonObject message = new JsonObject();
                message.addProperty("responseId", callbackId);
                message.addProperty("responseData", responseData);
                // This goes through the queue, so an answer made after a new page has started
                // waits for that page's script.
                queueMessage(message.toString());
            }
        };
        // A null or unregistered name falls back to the default handler.
        WebHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        // If the default handler is null as well, the message is dropped.
        if (handler != null) {
            handler.handler(data, answer);
        }
    }

    private void injectScript() {
        try {
            InputStream in = getContext().getAssets().open(SCRIPT_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the asset.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole script is decoded as UTF-8 and run as one evaluation.
            runScript(out.toString("UTF-8"));
        } catch (IOException e) {
            // A missing asset is only logged; the queued messages below are still dispatched.
            Log.e(TAG, "bridge script missing", e);
        }
        List<String> messages = startupMessages;
        // The field is cleared before the dispatch, so messages queued from now on go straight out
        // instead of into the list being drained.
        startupMessages = null;
        if (messages != null) {
            for (String message : messages) {
                // Queued messages go out in the order they were queued.
                dispatchMessage(message);
            }
        }
    }

    /**
     * The page's side of the bridge (called on a WebView thread; handled on the main thread).
     */
    public final class NativeBridge {

        /**
         * Only methods annotated this way are reachable from the page on API 17 and later.
         */
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            // Posting keeps the page's messages in order and runs the handlers on the thread that
            // may touch views.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(handlerName, data, callbackId, null);
                }
            });
        }

        @JavascriptInterface
        public void response(final String responseId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(null, data, null, responseId);
                }
            });
        }
    }

    private class BridgeWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // An existing queue is kept, so messages queued during an unfinished load carry over
            // to the next page.
            if (startupMessages == null) {
                startupMessages = new ArrayList<>();
            }
            if (loadingListener != null) {
                loadingListener.onStart();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The script is injected on every finished page, and the queue is flushed before the
            // listener hears onFinished.
            injectScript();
            if (loadingListener != null) {
                loadingListener.onFinished();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (loadingListener != null) {
                // An error neither flushes nor clears the queue; that still waits for
                // onPageFinished.
                loadingListener.onError();
            }
        }
    }
}
