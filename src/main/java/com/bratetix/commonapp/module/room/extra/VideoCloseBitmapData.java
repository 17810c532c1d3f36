package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus once the closed-video background has been decoded, so it is applied on the main thread.
 */
public class VideoCloseBitmapData {
}
