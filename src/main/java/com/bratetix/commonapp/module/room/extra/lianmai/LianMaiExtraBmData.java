package com.bratetix.commonapp.module.room.extra.lianmai;

/**
 * Posted on EventBus once the link-mic backgrounds have been decoded, so they are applied on the main thread.
 */
public class LianMaiExtraBmData {
}
