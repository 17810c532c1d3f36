/*
 * Serializable payload for sending a TuYa gift: sender and receiver ids and names, the gift word,
 * room number, showid, position and a DrawData list, all as public fields.
 */
package com.bratetix.live.entity;

import com.bratetix.commonapp.pojo.room.DrawData;

import java.io.Serializable;
import java.util.List;

public class SendTuYaGiftInfo implements Serializable {


    public String fromId;
    public String toId;
    public String fromname;
    public String toName;
    public String giftWord;
    public String roomnumber;
    public String showid;
    public String position;
    public List<DrawData> drawData;
}
