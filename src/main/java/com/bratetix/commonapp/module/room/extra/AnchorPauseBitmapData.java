package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus once the anchor-paused background has been decoded, so it is applied on the main thread.
 */
public class AnchorPauseBitmapData {
}
