package com.bratetix.commonapp.module.room.viewer.audio;

/**
 * 语音房悬浮窗，由 RoomService 或 AudioRoomController 控制显示和隐藏
 */
public interface AudioFloatCallback {
    void show();

    void hide();
}
