package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The file of the chat row at index finished uploading.
 */
public class RefreshChatFileItemEvent {
    public int index;
}
