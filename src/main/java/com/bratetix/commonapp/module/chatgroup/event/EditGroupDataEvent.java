package com.bratetix.commonapp.module.chatgroup.event;

/**
 * The data of a group was saved on the server.
 */
public class EditGroupDataEvent {
}
