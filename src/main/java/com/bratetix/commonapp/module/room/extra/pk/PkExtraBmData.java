package com.bratetix.commonapp.module.room.extra.pk;

/**
 * Posted on EventBus once the PK backgrounds have been decoded, so they are applied on the main thread.
 */
public class PkExtraBmData {
}
