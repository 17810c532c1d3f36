/*
 * Serializable record of a new time as a long, for the pk named by pkid.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPkTimeChangeInfo implements Serializable {
    public long newtime;
    public String pkid;
}
