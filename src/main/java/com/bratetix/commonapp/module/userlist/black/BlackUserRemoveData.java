package com.bratetix.commonapp.module.userlist.black;

/**
 * Posted on EventBus when a user was taken off a list; type tells which (0 unbanned, 1 taken off
 * the black list, 3 unkicked).
 */
public class BlackUserRemoveData {
    public String userid;
    public int type;
}
