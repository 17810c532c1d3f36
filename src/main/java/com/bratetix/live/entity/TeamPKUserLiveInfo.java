/*
 * Serializable record of a pos and a team, both ints.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPKUserLiveInfo implements Serializable {
    public int pos;
    public int team;
}
