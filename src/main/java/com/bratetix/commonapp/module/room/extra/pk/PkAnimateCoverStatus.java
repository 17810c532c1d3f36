package com.bratetix.commonapp.module.room.extra.pk;

/**
 * Posted on EventBus once the PK animation cover has been decoded, so it is applied on the main thread.
 */
public class PkAnimateCoverStatus {
}
