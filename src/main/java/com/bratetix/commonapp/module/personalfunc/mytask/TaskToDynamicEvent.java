package com.bratetix.commonapp.module.personalfunc.mytask;

/**
 * Posted on EventBus to leave the task page for the dynamic tab; tag 0 asks for it.
 */
public class TaskToDynamicEvent {
    public int tag;
}
