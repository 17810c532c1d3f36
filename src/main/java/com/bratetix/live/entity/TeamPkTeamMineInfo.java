/*
 * Serializable wrapper around one int, selfteam, which defaults to 0.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPkTeamMineInfo implements Serializable {
    public int selfteam;
}
