package com.bratetix.live.entity;

import java.io.Serializable;

/**
 * Nickname, user id and user number as public fields; only usernumber has a getter.
 */
public class LianMaiRequestInfo implements Serializable {
    public String usernumber;
    public String nickname;
    public String userid;

    public String getUsernumber() {
        return usernumber;
    }

    /**
     * All three fields have setters.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsernumber(String usernumber) {
        this.usernumber = usernumber;
    }
}
