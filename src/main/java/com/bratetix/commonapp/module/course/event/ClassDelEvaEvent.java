package com.bratetix.commonapp.module.course.event;

/**
 * Posted on EventBus when an evaluation of a course was deleted, so that the evaluation list
 * reloads.
 */
public class ClassDelEvaEvent {
}
