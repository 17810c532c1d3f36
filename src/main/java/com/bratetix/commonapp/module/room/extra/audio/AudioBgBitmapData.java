package com.bratetix.commonapp.module.room.extra.audio;

/**
 * Posted on EventBus once the voice-room background has been decoded, so it is applied on the main thread.
 */
public class AudioBgBitmapData {
}
