package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus once the anchor-left background has been decoded, so it is applied on the main thread.
 */
public class AnchorLeaveBitmapData {
}
