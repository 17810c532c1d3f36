package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * A nickname, a pk_id and a time, all plain strings.
 */
public class PKTimeAddApplyInfo implements Serializable {
    public String nickname;
    public String pk_id;
    public String time;
}
