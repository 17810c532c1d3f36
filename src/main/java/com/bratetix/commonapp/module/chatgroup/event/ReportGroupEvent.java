package com.bratetix.commonapp.module.chatgroup.event;

/**
 * A group was reported.
 */
public class ReportGroupEvent {
    public int hashCode;
}
