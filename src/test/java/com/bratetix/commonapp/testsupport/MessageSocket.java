package com.bratetix.commonapp.testsupport;

import com.bratetix.commonapp.cache.host.HostCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.smack.XmppManager;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lib.util.gzip.GzipUtil;

/**
 * The IM server for the messaging tests: a local websocket on a free port, made the app's IM host
 * through the host setting that v7/config fills (HostCache.im_host, applied by
 * ApiUrls.refreshHosts). Frames go both ways gzip-compressed, as the app's IM client sends and
 * reads them; it records the JSON frames the app sends and sends frames to the app.
 */
public class MessageSocket extends WebSocketServer {

    private final List<JSONObject> frames = new CopyOnWriteArrayList<>();
    private final CountDownLatch started = new CountDownLatch(1);

    private MessageSocket() {
        super(new InetSocketAddress("127.0.0.1", 0));
        setReuseAddr(true);
    }

    public static MessageSocket open() throws InterruptedException {
        MessageSocket socket = new MessageSocket();
        socket.start();
        if (!socket.started.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("IM socket did not start");
        }
        HostCache cache = HostCache.getCache(RuntimeEnvironment.getApplication());
        cache.im_host = "ws://127.0.0.1:" + socket.getPort();
        HostCache.saveCache(RuntimeEnvironment.getApplication(), cache);
        ApiUrls.refreshHosts();
        return socket;
    }

    /** The frames received so far whose action is this one. */
    public List<JSONObject> frames(String action) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject frame : frames) {
            if (action.equals(frame.optString("action"))) {
                found.add(frame);
            }
        }
        return found;
    }

    /** Waits (running the main looper) for a frame whose action is this one; returns the last. */
    public JSONObject await(String action) {
        Wait.until(() -> !frames(action).isEmpty());
        List<JSONObject> found = frames(action);
        return found.get(found.size() - 1);
    }

    /** Sends a frame to every connected client, compressed as the IM server does. */
    public void send(String json) {
        try {
            broadcast(GzipUtil.compress(json));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stops the server and drops the app's process-wide IM holder (its socket and the per-user
     * database of this test's files), as a process end would.
     */
    public void shutdown() throws InterruptedException {
        stop(1000);
        try {
            Field field = XmppManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            XmppManager manager = (XmppManager) field.get(null);
            if (manager != null) {
                Field database = XmppManager.class.getDeclaredField("database");
                database.setAccessible(true);
                Object db = database.get(manager);
                if (db != null) {
                    ((androidx.room.RoomDatabase) db).close();
                }
            }
            field.set(null, null);
            Field app = XmppManager.class.getDeclaredField("application");
            app.setAccessible(true);
            app.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        record(message);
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

    private void record(String message) {
        try {
            frames.add(new JSONObject(message));
        } catch (JSONException e) {
            throw new AssertionError("not a JSON frame: " + message, e);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
