package com.bratetix.commonapp.module.identy.merge.assist;

/**
 * Posted on EventBus when the auto-reply answers were saved.
 */
public class ReplySetData {
    public int hashCode;
}
