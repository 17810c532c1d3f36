/*
 * Carries a room service lifecycle signal over the default EventBus. Each static helper builds a
 * fresh instance, sets the status code and the caller-supplied hash code, and posts it.
 * Subscribers can then match a start-command or destroy event to the instance that sent it.
 */
package com.bratetix.commonapp.module.room.controller;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class RoomServiceStatus implements Serializable {

    public boolean resumed;
    public int status; // 0 onStartCommand
    public int hashCode;

    public static final int STATUS_START_COMMAND = 0;
    public static final int STATUS_START_DESTORY = 2;

    public static void postDestory(int hashcode) {
        RoomServiceStatus status = new RoomServiceStatus();
        status.status = STATUS_START_DESTORY;
        status.hashCode = hashcode;
        EventBus.getDefault().post(status);
    }

    public static void postStartCommand(boolean resume, int hashcode) {
        RoomServiceStatus status = new RoomServiceStatus();
        status.resumed = resume;
        status.status = STATUS_START_COMMAND;
        status.hashCode = hashcode;
        EventBus.getDefault().post(status);
    }
}
