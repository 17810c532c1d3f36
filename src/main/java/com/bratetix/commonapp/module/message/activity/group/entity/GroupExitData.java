package com.bratetix.commonapp.module.message.activity.group.entity;

/**
 * This user left or closed the group groupid.
 */
public class GroupExitData {
    public String groupid;
}
