package com.bratetix.commonapp.module.personalfunc.mytask;

/**
 * Posted on EventBus when the task lists have changed; the lists stay in the screen.
 */
public class TaskData {
}
