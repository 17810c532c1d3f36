/*
 * Serializable record of a left side and a right side. Each side has level, showlevel and showtime
 * ints and a num string.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPkTeamNumInfo implements Serializable {
    public int leftlevel;
    public String leftnum;
    public int leftshowlevel;
    public int leftshowtime;
    public int rightlevel;
    public String rightnum;
    public int rightshowlevel;
    public int rightshowtime;
}
