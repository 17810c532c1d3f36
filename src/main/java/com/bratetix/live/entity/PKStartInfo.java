/*
 * Serializable data for a PK between rooms: the from, to and optional three room numbers with
 * their users, nicknames, level images and video fields, timing strings and mode flags. The helper
 * methods find the other room for the given room, using equality on the room number.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class PKStartInfo implements Serializable {
    public String from;
    public String to;
    public String from_userid;
    public String to_userid;
    public String from_nickname;
    public String from_level_image;
    public String to_nickname;
    public String to_level_image;
    public String time;
    public String pkid;
    public String from_video;
    public String to_video;
    public String jieshouren_video;
    public String faqiren_video;
    public String mall_pk;
    public String cf_second;
    public String double_time;
    public String three;
    public String three_nickname;
    public String three_userid;
    public String three_video;
    public boolean isPC;
    public boolean is3PK;

    /**
     * 当前房间号为“1”,返回的对方的房间号就是“2”
     */
    public String getCenterNumber(String roomNumber) {
        // roomNumber must not be null. Any value other than from, including an unrelated room,
        // yields from; e.g. with from "1" and to "2": "1" gives "2", "2" gives "1", "3" gives "1".
        if (roomNumber.equals(from)) {
            return to;
        }
        return from;
    }

    /**
     * 获取当前PK是否是橱窗的PK
     */
    public boolean getIsProductPk() {
        // Only "1" counts; null gives false.
        return "1".equals(mall_pk);
    }

    public String getRightNumber(String roomNumber){
        // Same pattern with the third room: a match on three yields to, anything else yields
        // three; roomNumber must not be null.
        if(roomNumber.equals(three)){
            return to;
        }
        return three;
    }
}
