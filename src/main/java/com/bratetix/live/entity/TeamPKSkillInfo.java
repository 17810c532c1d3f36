/*
 * Serializable record of a team's level, showlevel and showtime, all ints.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPKSkillInfo implements Serializable {
    public int level;
    public int showlevel;
    public int showtime;
    public int team;
}
