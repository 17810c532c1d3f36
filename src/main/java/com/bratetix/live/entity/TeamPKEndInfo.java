/*
 * Serializable result of a team PK between a left and a right room: their nicknames and values,
 * the MVP and winning user ids, PK type and winner codes, per-user StatusInfo entries, and wuqi
 * and skill values for each side. The helpers place the given room on the left or right side using
 * equality with left_roomnumber only.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamPKEndInfo implements Serializable {

    public static final int PK_TYPE_NORMAL = 0;
    public static final int PK_TYPE_LUANDOU = 1;
    /**
     * These are the values of winner; WIN_NONE (-1) is the code for no winner.
     */
    public static final int WIN_NONE = -1;
    public static final int WIN_LEFT = 0;
    public static final int WIN_RIGHT = 1;

    public String left_roomnumber;
    public String right_roomnumber;
    public String left_nickname;
    public String right_nickname;
    public String valueleft;
    public String valueright;
    public String mvpuserid;
    public ArrayList<String> win_userids;
    public long time;
    public int pk_type;
    public int winner;//0为左 1为右
    public ArrayList<StatusInfo> userinfo;
    public int wuqileft;    //0 不保护 1 保护
    public int wuqiright;
    public int skillleft;
    public int skillright;

    /**
     * 当前房间号为“1”,返回的对方的房间号就是“2”
     */
    public String anotherRoomnumber(String roomnumber) {
        // roomnumber must not be null. Any value other than left_roomnumber yields
        // left_roomnumber; e.g. left "1" and right "2": "1" gives "2", "9" gives "1".
        if (roomnumber.equals(left_roomnumber)) {
            return right_roomnumber;
        }
        return left_roomnumber;
    }

    public boolean isLeft(String roomnumber) {
        // True only on an exact match with left_roomnumber, so a room that is neither side reads
        // as not left.
        if (roomnumber.equals(left_roomnumber)) {
            return true;
        }
        return false;
    }

    /**
     * Per-user state at the end of the PK: user id, mic slot number and two flags described on the
     * fields.
     */
    public static class StatusInfo implements Serializable {
        public String userid;
        public int mic_no;
        public boolean is_save;// true为救场, false为离场
        public boolean is_alive;// true为存活, locked的过程是false
    }
}
