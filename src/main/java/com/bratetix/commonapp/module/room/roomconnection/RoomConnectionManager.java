/*
 * The class decides from volatile flags whether to drop and rebuild the room socket. The socket
 * callbacks write those flags and the scheduled run() reads them. A stale connection is first
 * turned into a disconnected one that needs a reconnect. The same run then falls through to the
 * reconnect check, so one tick can both close and reconnect. The reconnecting flag stays set until
 * setConnected or setReconnecting clears it, which keeps attempts from overlapping.
 */
package com.bratetix.commonapp.module.room.roomconnection;

import android.util.Log;

/**
 * 房间 socket 的连接检查。RoomService 每 5 秒在调度线程上执行一次 run()：
 * socket 断开且允许自动重连时让回调重连；连接中但太久没有收到任何消息时，关闭旧 socket 再重连。
 * 状态由 socket 的回调通过这些 setter 写入。
 */
public class RoomConnectionManager implements Runnable {
    private static final String TAG = "RoomConnection";
    /**
     * 连接中超过这个时间没有收到消息(服务端会定时发 ping)，就认为连接已经失效
     */
    private static final long ACTIVE_TIMEOUT_MS = 60000L;

    private final RoomConnectionCallback callback;

    private volatile boolean active = true;
    private volatile boolean keepAlive = true;
    private volatile boolean autoReconnect = true;
    private volatile boolean connected = false;
    private volatile boolean closed = false;
    private volatile boolean needReconnect = false;
    private volatile boolean reconnecting = false;
    private volatile long lastActiveTime;
    private volatile long disconnectTime;
    private volatile long connectTime;

    public RoomConnectionManager(RoomConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!active) {
            return;
        }
        long now = System.currentTimeMillis();
        if (connected) {
            // A live socket is left alone when keepAlive is off or no message has been recorded
            // yet (lastActiveTime <= 0). Otherwise, for example, a last message at 1000 ms and now
            // at 62000 ms gives 61000 > 60000, so the socket is dropped.
            if (!keepAlive || lastActiveTime <= 0 || now - lastActiveTime <= ACTIVE_TIMEOUT_MS) {
                return;
            }
            Log.d(TAG, "no message for " + (now - lastActiveTime) + "ms, reconnect");
            // needReconnect is set before closeSocket so the check below goes on to reconnect in
            // this same run.
            connected = false;
            disconnectTime = now;
            needReconnect = true;
            callback.closeSocket();
        }
        // closed or a turned-off autoReconnect blocks every attempt. reconnecting blocks a second
        // attempt while the first is still pending.
        if (closed || !autoReconnect || !needReconnect || reconnecting) {
            return;
        }
        // The flag is set before doConnect, and only setConnected or setReconnecting clears it.
        reconnecting = true;
        connectTime = now;
        callback.setCanShowCloseTip(false);
        callback.doConnect();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        // An open or a close ends the pending attempt, so a failed one is retried on the next run.
        reconnecting = false;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    public void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setDisconnectTime(long disconnectTime) {
        this.disconnectTime = disconnectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }
}
