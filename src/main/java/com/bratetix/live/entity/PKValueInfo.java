package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Three sides, from, to and three, each paired with its own list of RoomTopUser entries.
 */
public class PKValueInfo implements Serializable {
    public String from;
    public String three;
    public String to;
    public ArrayList<RoomTopUser> usersfrom;
    public ArrayList<RoomTopUser> usersthree;
    public ArrayList<RoomTopUser> usersto;
}
