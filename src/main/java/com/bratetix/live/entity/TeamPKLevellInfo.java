/*
 * Serializable record pairing a team with its level, both ints.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPKLevellInfo implements Serializable {
    public int level;
    public int team;
}
