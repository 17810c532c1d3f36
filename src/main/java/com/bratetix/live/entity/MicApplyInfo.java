package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Sender user id, name and user number, all as strings.
 */
public class MicApplyInfo implements Serializable {
    public String from_userid;
    public String username;
    public String usernumber;
}
