/*
 * Serializable record naming a userid and pos within the pk named by pkid.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPKUserDieInfo implements Serializable {
    public String pkid;
    public int pos;
    public String userid;
}
