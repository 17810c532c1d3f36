package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when a viewer applies to link mic, so the apply tip is shown on the main thread.
 */
public class LianMaiApplyData {
}
