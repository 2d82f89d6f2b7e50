package de.tavendo.autobahn;

/**
 * Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketHandler (not served by any
 * registry): the callbacks of a WebSocketConnection, delivered on the main thread. The chat
 * library overrides them and calls super, so each one does nothing here.
 */
public class WebSocketHandler {

    public void onOpen() {
    }

    public void onTextMessage(String payload) {
    }

    /**
     * @param code   1 closed normally, 2 could not connect, 3 connection lost
     * @param reason text given by the peer or the failure
     */
    public void onClose(int code, String reason) {
    }
}
