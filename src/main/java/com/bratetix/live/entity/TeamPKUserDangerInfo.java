/*
 * Serializable record of a user's pos and status within the pk named by pkid.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPKUserDangerInfo implements Serializable {
    public String pkid;
    public int pos;
    public int status;
    public String userid;
}
