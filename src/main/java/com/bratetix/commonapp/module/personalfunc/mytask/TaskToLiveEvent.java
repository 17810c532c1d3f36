package com.bratetix.commonapp.module.personalfunc.mytask;

/**
 * Posted on EventBus to leave the task page for the live tab; tag 0 asks for it.
 */
public class TaskToLiveEvent {
    public int tag;

    public TaskToLiveEvent(int tag) {
        this.tag = tag;
    }
}
