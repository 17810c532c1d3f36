/*
 * Serializable record of a user's userid, nickname, current level and tip text. The fields are
 * public and have setters, but there are no getters.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class ULTInfo implements Serializable {
    public String currentlevel;
    public String nickname;
    public String tip;
    public String userid;

    public void setCurrentlevel(String currentlevel) {
        this.currentlevel = currentlevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
