/*
 * Wraps the Java-WebSocket ServerHandshake in a final field that is set once at construction.
 */
package com.bratetix.websocket.handshake;

import org.java_websocket.handshake.ServerHandshake;

/**
 * 连接建立时服务器的握手应答
 */
public class HandshakeData {

    private final ServerHandshake handshake;

    public HandshakeData(ServerHandshake handshake) {
        this.handshake = handshake;
    }
}
