/*
 * Bundles a room number, two candidate intents and the isEmpty flag that picks between them.
 */
package com.bratetix.commonapp.module.room;

import android.content.Intent;

/**
 * 查询房间麦上是否有人(v7/chatroom/onmic)的结果
 */
public class RoomEmptyData {
    public String roomnumber;
    /**
     * 房间没人上麦时打开的页面
     */
    public Intent userintent;
    /**
     * 房间有人时打开的页面
     */
    public Intent roomintent;
    public boolean isEmpty;
}
