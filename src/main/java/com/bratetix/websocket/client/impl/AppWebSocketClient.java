/*
 * Counts closes since the last successful open and, when the subclass agrees, reconnects on a
 * separate thread after a fixed wait. For example, three failed attempts in a row call
 * shouldReconnect with recount 1, 2 and 3; an open resets the count to 0. By default
 * shouldReconnect returns false, so nothing reconnects unless a subclass overrides it.
 */
package com.bratetix.websocket.client.impl;

import com.bratetix.websocket.client.WebSocketClient;
import com.bratetix.websocket.drafts.WebSocketDraft;
import com.bratetix.websocket.handshake.HandshakeData;

import java.net.URI;

/**
 * 断线后自动重连的 WebSocket 客户端：连接关闭时问 {@link #shouldReconnect}（带连续重连的次数），
 * 返回 true 就在 {@link #RECONNECT_DELAY} 毫秒后重连；连接成功后次数清零。
 */
public abstract class AppWebSocketClient extends WebSocketClient {

    public static final long RECONNECT_DELAY = 3000;

    private int reconnectCount = 0;

    public AppWebSocketClient(URI serverUri, WebSocketDraft draft) {
        super(serverUri, draft);
    }

    @Override
    public void onOpen(HandshakeData handshakedata) {
        // Subclasses overriding onOpen must call super, or the count keeps growing across
        // connections.
        reconnectCount = 0;
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        reconnectCount++;
        if (shouldReconnect(code, reason, remote, reconnectCount)) {
            // reconnect() 不能在 WebSocket 自己的线程里调用
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(RECONNECT_DELAY);
                        // Skips the reconnect if the socket is no longer closed after the wait,
                        // for example because it was reopened meanwhile.
                        if (isClosed()) {
                            reconnect();
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } catch (IllegalStateException e) {
                        // 已经在重连
                    }
                }
            }, "AppWebSocketClient-reconnect");
            thread.start();
        }
    }

    /**
     * @param recount 连续重连的次数（从 1 开始）
     * @return 是否重连
     */
    public boolean shouldReconnect(int code, String reason, boolean remote, int recount) {
        return false;
    }
}
