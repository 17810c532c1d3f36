package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class PKEndInfo implements Serializable {
    public String from;
    public String from_level_image;
    public String from_nickname;
    public String from_userid;
    public String fromvalue;
    public boolean isPC;
    public String three; // room number of the third side, empty for a two-way PK
    public ArrayList<RoomTopUser> three_topuserarr;
    public String three_value;
    public String time;
    public String to;
    public String to_level_image;
    public String to_nickname;
    public String to_userid;
    public String tovalue;
    public ArrayList<RoomTopUser> usersfrom;
    public ArrayList<RoomTopUser> usersto;
    public String winner; // winning room numbers, comma separated

    /**
     * winner lists the winning room numbers separated by commas; more than one is a draw.
     */
    public String[] getWinners() {
        if (StringUtil.isEmptyOrNull(winner)) {
            return new String[0];
        }
        return winner.split(",");
    }

    public boolean is3pkEnd() {
        return !StringUtil.isEmptyOrNull(three);
    }
}
