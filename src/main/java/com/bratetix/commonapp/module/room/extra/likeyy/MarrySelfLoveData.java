package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus with the current user's own lover choice.
 */
public class MarrySelfLoveData {
}
