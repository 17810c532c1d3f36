package com.bratetix.commonapp.module.room.extra;

/**
 * Posted on EventBus when a user takes the link-mic seat; isSelf is true when it is the current user.
 */
public class ShangMaiData {
    public boolean isSelf;
}
