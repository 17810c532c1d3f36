package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Holds a single user id, reachable both as a public field and through its getter and setter.
 */
public class DelAdmin implements Serializable {
    public String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
