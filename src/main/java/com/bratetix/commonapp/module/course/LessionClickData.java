package com.bratetix.commonapp.module.course;

/**
 * Posted on EventBus when a lesson of the course was chosen: its id and its index in the lesson
 * list.
 */
public class LessionClickData {
    public String lessionid;
    public int lessionindex;
}
