package com.bratetix.commonapp.module.room.pwdroom;

/**
 * 按密码查房间号的结果
 */
public class RequestRoomData {
    /**
     * 密码对应的房间号，失败时为 null
     */
    public String roomnumber;
}
