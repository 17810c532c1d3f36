package com.bratetix.commonapp.module.course;

/**
 * Posted on EventBus by CourseRequestHelper when following or unfollowing a course was answered.
 */
public class AddFavResult {
    public boolean success;
}
