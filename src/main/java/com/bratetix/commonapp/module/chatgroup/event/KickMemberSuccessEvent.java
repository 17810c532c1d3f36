package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The IM server removed a member from a group.
 */
public class KickMemberSuccessEvent {
}
