/*
 * Serializable record with a room number, sender id, name and fromyue, toyue, a msg text, a
 * CostumFlyMsgExtra, point values and a state string. getRoomuserspoint falls back from
 * roomuserspoint to topoint, so callers always get a point when topoint is set. isHideUser turns
 * the state string into a boolean. The other accessors store and return fields unchanged.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

import lib.util.StringUtil;

public class SANInfo implements Serializable {
    private String roomnumber;
    private String fromid;
    private String fromname;
    private String fromyue;
    private String toyue;
    private String msg;
    private CostumFlyMsgExtra extra;

    private String topoint;
    private String roomuserspoint;
    private String state;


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

    public String getMsg() {
        return msg;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public String getRoomuserspoint() {
        // A null or empty value, or the literal "exception", falls back to topoint; e.g.
        // roomuserspoint "exception" with topoint "20" returns "20".
        if (StringUtil.isEmptyOrNull(roomuserspoint)) {
            return topoint;
        }
        if (roomuserspoint.equals("exception")) {
            return topoint;
        }
        return roomuserspoint;
    }

    public String getState() {
        return state;
    }

    public String getTopoint() {
        return topoint;
    }

    public String getToyue() {
        return toyue;
    }

    /**
     * True only for the exact string "hide"; null gives false.
     */
    public boolean isHideUser() {
        if ("hide".equals(state)) {
            return true;
        }
        return false;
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

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Named with RoomUsersPoint, but it writes roomuserspoint and stores the value as given.
     */
    public void setRoomUsersPoint(String point) {
        this.roomuserspoint = point;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTopoint(String topoint) {
        this.topoint = topoint;
    }

    public void setToyue(String toyue) {
        this.toyue = toyue;
    }
}
