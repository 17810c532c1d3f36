/*
 * Serializable record of an applicant's avatar, nickname and userid, plus an id, title, introduce
 * text and money. All fields are public and all have setters, but only avatar, nickname and title
 * have getters.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class WanApplyInfo implements Serializable {
    public String avatar;
    public String nickname;
    public String title;
    public String id;
    public String introduce;
    /**
     * Stored as text, so this class neither parses nor checks it as a number.
     */
    public String money;
    public String userid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
