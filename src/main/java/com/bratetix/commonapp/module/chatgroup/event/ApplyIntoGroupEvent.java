package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The request to join a group was sent. hashCode is the request code of the caller.
 */
public class ApplyIntoGroupEvent {
    public int hashCode;
}
