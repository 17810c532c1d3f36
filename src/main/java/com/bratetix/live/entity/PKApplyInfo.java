package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Sender and receiver with their nicknames, plus an int pk_type and a time string.
 */
public class PKApplyInfo implements Serializable {
    public String from;
    public String from_nickname;
    public int pk_type;
    public String time;
    public String to;
    public String to_nickname;
}
