package com.bratetix.commonapp.module.message.chat.event;

/**
 * The server reports a change of the group join requests.
 */
public class RefreshApplyListEvent {
}
