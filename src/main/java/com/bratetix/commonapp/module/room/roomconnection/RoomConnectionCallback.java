package com.bratetix.commonapp.module.room.roomconnection;

/**
 * RoomConnectionManager 用来操作房间 socket 的回调，由 RoomService 实现
 */
public interface RoomConnectionCallback {
    /**
     * 建立 socket；已有 socket 时重连它
     */
    void doConnect();

    /**
     * 关闭并丢弃当前 socket，下一次 doConnect 会新建
     */
    void closeSocket();

    void setCanShowCloseTip(boolean canShowCloseTip);
}
