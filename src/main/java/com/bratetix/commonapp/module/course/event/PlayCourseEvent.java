/*
 * A Serializable wrapper around one LessonItem, which the constructor sets and a public, mutable
 * field exposes.
 */
package com.bratetix.commonapp.module.course.event;

import com.bratetix.commonapp.pojo.course.LessonItem;

import java.io.Serializable;

public class PlayCourseEvent implements Serializable {
    public LessonItem item;

    public PlayCourseEvent(LessonItem item) {
        this.item = item;
    }
}
