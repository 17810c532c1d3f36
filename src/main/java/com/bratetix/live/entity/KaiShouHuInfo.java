package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Sender and receiver details as matching from/to strings: nickname, user id and avatar update
 * time.
 */
public class KaiShouHuInfo implements Serializable {
    public String fromavatarupdatetime;
    public String fromnickname;
    public String fromuserid;
    public String toavatarupdatetime;
    public String tonickname;
    public String touserid;
}
