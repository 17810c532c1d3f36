package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus with the lover result of the marry round.
 */
public class MarryLoverResultData {
}
