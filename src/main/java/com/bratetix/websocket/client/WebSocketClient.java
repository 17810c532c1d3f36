/*
 * Adapts Java-WebSocket's client so subclasses receive HandshakeData instead of the library's
 * ServerHandshake. onOpen is final and wraps the handshake, so every open reaches the abstract
 * overload; onMessage, onClose and onError stay the library's own abstract methods.
 */
package com.bratetix.websocket.client;

import com.bratetix.websocket.drafts.WebSocketDraft;
import com.bratetix.websocket.handshake.HandshakeData;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * WebSocket 客户端（基于 Java-WebSocket）。子类实现 onOpen、onMessage、onClose、onError；
 * connect() 异步连接，reconnect() 断开后重新连接。回调都在 WebSocket 的线程里。
 */
public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    public WebSocketClient(URI serverUri, WebSocketDraft draft) {
        super(serverUri, draft);
    }

    @Override
    public final void onOpen(ServerHandshake handshake) {
        onOpen(new HandshakeData(handshake));
    }

    public abstract void onOpen(HandshakeData handshakedata);
}
