package com.bratetix.commonapp.module.room.extra.audio.userview.control;

/**
 * Posted on EventBus every second of a secret chat with its running time as "HH:mm:ss".
 */
public class SecretTimeData {
    public String time;
}
