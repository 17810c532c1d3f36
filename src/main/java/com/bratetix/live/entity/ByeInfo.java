package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Holds a user id and a user number as strings, each with a getter and setter beside its public
 * field; both stay null until set.
 */
public class ByeInfo implements Serializable {
    public String userid;
    public String usernumber;

    public String getUserid() {
        return userid;
    }

    public String getUsernumber() {
        return usernumber;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }
}
