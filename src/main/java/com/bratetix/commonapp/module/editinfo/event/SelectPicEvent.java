package com.bratetix.commonapp.module.editinfo.event;

/**
 * Posted on EventBus when the add cell of the profile grid was tapped, to pick more pictures.
 */
public class SelectPicEvent {
}
