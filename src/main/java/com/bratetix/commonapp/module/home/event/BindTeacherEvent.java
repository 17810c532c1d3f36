/*
 * Carries only hashCode; success or failure is not part of the event.
 */
package com.bratetix.commonapp.module.home.event;

/**
 * 绑定老师的结果
 */
public class BindTeacherEvent {
    public int hashCode;
}
