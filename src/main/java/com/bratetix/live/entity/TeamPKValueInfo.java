/*
 * Serializable record of left and right values as text, plus an mvpuserid.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class TeamPKValueInfo implements Serializable {
    public String mvpuserid;
    public String valueleft;
    public String valueright;
}
