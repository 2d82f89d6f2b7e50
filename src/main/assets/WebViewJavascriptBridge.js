// Page side of BridgeWebView's message bridge. BridgeWebView injects this script when a page has
// loaded. Pages call WebViewJavascriptBridge.callHandler(name, data, callback) to reach a native
// handler and WebViewJavascriptBridge.registerHandler(name, function (data, answer) {...}) to answer
// the app; init(handler) sets the handler for calls from the app that name no registered handler.
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var nativeBridge = window.WebViewJavascriptBridgeNative;
    var handlers = {};
    var callbacks = {};
    var defaultHandler = null;
    var uniqueId = 1;

    function callHandler(handlerName, data, callback) {
        var callbackId = null;
        if (callback) {
            callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            callbacks[callbackId] = callback;
        }
        if (typeof data !== 'string' && data !== undefined && data !== null) {
            data = JSON.stringify(data);
        }
        nativeBridge.send(handlerName, data === undefined ? null : data, callbackId);
    }

    function send(data, callback) {
        callHandler(null, data, callback);
    }

    function registerHandler(handlerName, handler) {
        handlers[handlerName] = handler;
    }

    function init(handler) {
        defaultHandler = handler;
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (message.responseId) {
            var callback = callbacks[message.responseId];
            if (callback) {
                delete callbacks[message.responseId];
                callback(message.responseData);
            }
            return;
        }
        var answer = function (responseData) {
            if (message.callbackId) {
                if (typeof responseData !== 'string' && responseData !== undefined && responseData !== null) {
                    responseData = JSON.stringify(responseData);
                }
                nativeBridge.response(message.callbackId, responseData === undefined ? null : responseData);
            }
        };
        var handler = (message.handlerName && handlers[message.handlerName]) || defaultHandler;
        if (handler) {
            handler(message.data, answer);
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: send,
        registerHandler: registerHandler,
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
