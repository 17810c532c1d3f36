package com.bratetix.commonapp.module.chatgroup.pojo;

/**
 * The remark name this user gave the friend userid.
 */
public class FriendBakNameData {
    public String userid;
    public String bak_name;
}
