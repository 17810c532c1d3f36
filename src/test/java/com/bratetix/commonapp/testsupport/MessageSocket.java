package com.bratetix.commonapp.testsupport;

import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.config.ApiUrls;

import org.java_websocket.WebSocket;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.ByteBuffer;

import lib.util.gzip.GzipUtil;

/**
 * The IM server for the messaging tests: a local websocket on a free port, made the app's IM host
 * through the host setting that v7/config fills (HostCache.im_host, applied by
 * ApiUrls.refreshHosts). Frames go both ways gzip-compressed, as the app's IM client sends and
 * reads them, and are named by their action.
 */
public class MessageSocket extends RoomSocket {

    private MessageSocket() {
        super("action");
    }

    public static MessageSocket open() throws InterruptedException {
        MessageSocket socket = started(new MessageSocket());
        HostCache cache = HostCache.getCache(RuntimeEnvironment.getApplication());
        cache.im_host = "ws://127.0.0.1:" + socket.getPort();
        HostCache.saveCache(RuntimeEnvironment.getApplication(), cache);
        ApiUrls.refreshHosts();
        return socket;
    }

    /** Sends a frame to every connected client, compressed as the IM server does. */
    @Override
    public void send(String json) {
        try {
            broadcast(GzipUtil.compress(json));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        try {
            record(GzipUtil.unCompress2String(bytes));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
