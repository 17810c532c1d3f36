package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus once the marry-mode backgrounds have been decoded, so they are applied on the main thread.
 */
public class MarryExtraBmData {
}
