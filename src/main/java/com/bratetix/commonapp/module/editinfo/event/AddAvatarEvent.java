package com.bratetix.commonapp.module.editinfo.event;

/**
 * Posted on EventBus when the avatar cell of the profile grid was tapped.
 */
public class AddAvatarEvent {
}
