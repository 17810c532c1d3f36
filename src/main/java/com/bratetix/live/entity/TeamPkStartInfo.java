/*
 * Serializable start data for a team PK between a left and a right room: nicknames, values, an id,
 * the MVP user id, time, PK type, per-user StatusInfo entries, and wuqi and skill values for each
 * side. The helpers find the opposite room and the side of a room, using equality with
 * left_roomnumber only.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamPkStartInfo implements Serializable {

    public static final int PK_TYPE_NORMAL = 0;
    public static final int PK_TYPE_LUANDOU = 1;

    public String left_roomnumber;
    public String right_roomnumber;
    public String left_nickname;
    public String right_nickname;
    public String valueleft;
    public String valueright;
    public String id;
    public String mvpuserid;
    public long time;
    public int pk_type;
    public ArrayList<StatusInfo> userinfo;
    public int wuqileft;
    public int wuqiright;
    public int skillleft;
    public int skillright;

    /**
     * 当前房间号为“1”,返回的对方的房间号就是“2”
     */
    public String anotherRoomnumber(String roomnumber) {
        // roomnumber must not be null; any value other than left_roomnumber yields
        // left_roomnumber; e.g. left "1", right "2": "2" gives "1".
        if (roomnumber.equals(left_roomnumber)) {
            return right_roomnumber;
        }
        return left_roomnumber;
    }

    public boolean isLeft(String roomnumber) {
        // True only on an exact match with left_roomnumber.
        if (roomnumber.equals(left_roomnumber)) {
            return true;
        }
        return false;
    }

    /**
     * A separate type from TeamPKEndInfo.StatusInfo, with the same four fields.
     */
    public static class StatusInfo implements Serializable {
        public String userid;
        public int mic_no;
        public boolean is_save;
        public boolean is_alive;
    }
}
