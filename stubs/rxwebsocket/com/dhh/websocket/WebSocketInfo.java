// Stand-in for dhh RxWebSocket: one event of a websocket stream (opened, a message, or closed).
package com.dhh.websocket;

import okhttp3.WebSocket;
import okio.ByteString;

public class WebSocketInfo {

    private final WebSocket webSocket;
    private final String string;
    private final ByteString byteString;
    private final boolean onOpen;

    WebSocketInfo(WebSocket webSocket, String string, ByteString byteString, boolean onOpen) {
        this.webSocket = webSocket;
        this.string = string;
        this.byteString = byteString;
        this.onOpen = onOpen;
    }

    public WebSocket getWebSocket() {
        return webSocket;
    }

    /** The text message, or null when this event is not one. */
    public String getString() {
        return string;
    }

    /** The binary message, or null when this event is not one. */
    public ByteString getByteString() {
        return byteString;
    }

    public boolean isOnOpen() {
        return onOpen;
    }
}
