/*
 * Serializable message record holding a room number, sender id, name, avatar time and fromyue, the
 * word text, a uuid, a time string, a CostumFlyMsgExtra with display settings and a service flag.
 * Every accessor stores or returns its field unchanged, with no validation or defaults.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class HBFInfo implements Serializable {
    private String roomnumber;
    private String fromid;
    private String fromname;
    private String avatartime;
    private String fromyue;
    private String word;
    private String uuid;
    private String time;
    /**
     * Null until setExtra is called.
     */
    private CostumFlyMsgExtra extra;
    /**
     * Defaults to false; its accessors are isService() and setService(boolean), so the bean
     * property is named service.
     */
    private boolean isService; // 是否是客服

    public String getAvatartime() {
        return avatartime;
    }

    public CostumFlyMsgExtra getExtra() {
        return extra;
    }

    public String getFromid() {
        return fromid;
    }

    public String getFromname() {
        return fromname;
    }

    public String getFromyue() {
        return fromyue;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public String getTime() {
        return time;
    }

    public String getUuid() {
        return uuid;
    }

    public String getWord() {
        return word;
    }

    public boolean isService() {
        return isService;
    }

    public void setAvatartime(String avatartime) {
        this.avatartime = avatartime;
    }

    public void setExtra(CostumFlyMsgExtra extra) {
        this.extra = extra;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public void setFromname(String fromname) {
        this.fromname = fromname;
    }

    public void setFromyue(String fromyue) {
        this.fromyue = fromyue;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public void setService(boolean service) {
        isService = service;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
