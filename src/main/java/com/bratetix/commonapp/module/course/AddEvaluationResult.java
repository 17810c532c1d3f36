package com.bratetix.commonapp.module.course;

/**
 * Posted on EventBus by CourseRequestHelper when a course evaluation was answered.
 */
public class AddEvaluationResult {
    public boolean success;
}
