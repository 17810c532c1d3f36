/*
 * One public list of users forms the entire event payload here.
 */
package com.bratetix.commonapp.module.befriend.fragment.online;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 在线的人列表
 */
public class PersonOnlineUsers {
    public ArrayList<User> list;
}
