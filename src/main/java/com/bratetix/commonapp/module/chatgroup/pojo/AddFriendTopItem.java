package com.bratetix.commonapp.module.chatgroup.pojo;

/**
 * A tab of the add-friend screen: "tuijian", "contacts" or "my_group".
 */
public class AddFriendTopItem {
    public String type;
    public String name;
    public String defaulton;
    public boolean selected;
}
