/*
 * Contract every bridge handler implements: take a data string, reply through the callback.
 */
package com.ixririo.ownerclient.comm.web;

/**
 * Native handler of a message the page sends through the bridge under one handler name.
 */
public interface WebHandler {
    void handler(String data, JsCallback callback);
}
