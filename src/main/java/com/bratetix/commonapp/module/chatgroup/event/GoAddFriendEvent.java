package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The friend request page was opened; lists reload on return.
 */
public class GoAddFriendEvent {
}
