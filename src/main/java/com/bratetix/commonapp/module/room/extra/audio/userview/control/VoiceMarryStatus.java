package com.bratetix.commonapp.module.room.extra.audio.userview.control;

/**
 * Posted by the marry seats when the mic-wait entry may or may not be shown.
 */
public class VoiceMarryStatus {
    public boolean canShowWait;
}
