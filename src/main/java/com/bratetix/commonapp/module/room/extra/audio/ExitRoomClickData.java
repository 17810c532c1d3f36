package com.bratetix.commonapp.module.room.extra.audio;

/**
 * Posted on EventBus when the user chose to exit the room from the share/more panel.
 */
public class ExitRoomClickData {
}
