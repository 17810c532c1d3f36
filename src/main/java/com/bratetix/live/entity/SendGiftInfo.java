/*
 * Public-field Serializable record of one gift send: sender and receiver ids and names, gift id
 * and word, count, attach, position, room number, show id, and a roadpath given as a list of Float
 * lists.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SendGiftInfo implements Serializable {
    public int attach;
    public int count;
    public String fromId;
    public String fromname;
    public String giftId;
    public String giftWord;
    public String position;
    public ArrayList<ArrayList<Float>> roadpath;
    public String roomnumber;
    public String showid;
    public String toId;
    public String toName;
}
