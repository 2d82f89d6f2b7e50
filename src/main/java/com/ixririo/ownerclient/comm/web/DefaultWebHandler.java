/*
 * Fallback WebHandler that ignores the message data and replies with an empty string whenever a
 * callback is given.
 */
package com.ixririo.ownerclient.comm.web;

/**
 * Answers messages sent without a handler name (or to a name nobody registered) with an empty
 * reply, so the page's callback still runs.
 */
public class DefaultWebHandler implements WebHandler {

    @Override
    public void handler(String data, JsCallback callback) {
        if (callback != null) {
            callback.onCallBack("");
        }
    }
}
