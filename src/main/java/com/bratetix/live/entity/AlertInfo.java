package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Holds an auth int, two messages and a user id; only msg has accessors, and the rest are used as
 * fields.
 */
public class AlertInfo implements Serializable {
    public int auth;
    public String msg2;
    public String userid;
    public String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
