package com.bratetix.commonapp.module.room.extra.audio;

import com.bratetix.commonapp.pojo.room.RoomInfo;

/**
 * Posted on EventBus with room info that was loaded again; the room copies what it needs from it.
 */
public class RoomInfoData {
    public RoomInfo roomInfo;
}
