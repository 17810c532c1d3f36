package com.bratetix.commonapp.module.chatgroup.event;

/**
 * This user leaves the group groupId; AppService tells the IM server.
 */
public class ExitGroupEvent {
    public String groupId;
}
