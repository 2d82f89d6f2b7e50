/*
 * Callback interface the bridge calls with a handler's string reply.
 */
package com.ixririo.ownerclient.comm.web;

/**
 * The answer to a bridge message, handed back to the side that sent it.
 */
public interface JsCallback {
    void onCallBack(String data);
}
