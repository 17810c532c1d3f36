/*
 * Serializable holder for a user's name, userid, level values, image strings, room number and
 * state. Its one piece of logic, isHideUser, reads state.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class SKKInfo implements Serializable {
    private String img;
    private String imgh;
    private String level;
    /**
     * Has a getter but no setter in this class.
     */
    private String levelanchor;
    private String name;
    private String userid;
    /**
     * Has a setter but no getter in this class.
     */
    private String roomnumber;
    /**
     * Its only reader is isHideUser, and the match is case-sensitive: a state of "Hide" or "HIDE"
     * still shows the user.
     */
    private String state;

    public String getImg() {
        return img;
    }

    public String getImgh() {
        return imgh;
    }

    public String getLevel() {
        return level;
    }

    public String getLevelanchor() {
        return levelanchor;
    }

    public String getName() {
        return name;
    }

    public String getUserid() {
        return userid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Only the exact string "hide" hides the user; null or any other state shows it.
     */
    public boolean isHideUser() {
        return "hide".equals(state);
    }
}
