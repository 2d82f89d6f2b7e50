package de.tavendo.autobahn;

/**
 * Stand-in for Autobahn|Android's de.tavendo.autobahn.WebSocketException (not served by any
 * registry): thrown by WebSocketConnection.connect when the URL cannot be used.
 */
public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
