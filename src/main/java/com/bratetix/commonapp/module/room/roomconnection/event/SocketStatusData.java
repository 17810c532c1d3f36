package com.bratetix.commonapp.module.room.roomconnection.event;

/**
 * 房间 socket 连接状态变化的通知
 */
public class SocketStatusData {
}
