/*
 * Bridge handler that serializes the result of HttpService.requestHeaders() to JSON and passes it
 * to the callback; the message data is never read.
 */
package com.ixririo.ownerclient.comm.web;

import android.content.Context;

import com.google.gson.Gson;
import com.ixririo.ownerclient.comm.http.HttpService;

/**
 * Answers the page's "getRequestHeaders" with the headers the app sends on its own requests (as
 * JSON), so the page can call the API as the logged-in user.
 */
public class RequestHeadersHandler implements WebHandler {

    private final Context context;

    public RequestHeadersHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, JsCallback callback) {
        if (callback != null) {
            // A new Gson is built on each call, and without a callback nothing is computed.
            callback.onCallBack(new Gson().toJson(HttpService.requestHeaders()));
        }
    }
}
