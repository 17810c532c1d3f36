package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the love values of the marry seats change.
 */
public class MarryLoverValueData {
}
