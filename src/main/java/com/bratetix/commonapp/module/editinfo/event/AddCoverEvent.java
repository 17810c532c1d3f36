package com.bratetix.commonapp.module.editinfo.event;

/**
 * Posted on EventBus when the cover cell of the profile grid was tapped.
 */
public class AddCoverEvent {
}
