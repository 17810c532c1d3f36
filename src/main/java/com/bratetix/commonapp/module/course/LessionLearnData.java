package com.bratetix.commonapp.module.course;

/**
 * Posted on EventBus with the saved learning progress of a course: the lesson id and the play
 * position in it.
 */
public class LessionLearnData {
    public String lessionid;
    public int lessionprogress;
}
