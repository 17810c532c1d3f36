/*
 * Event payload that is nothing but one public list of users.
 */
package com.bratetix.commonapp.module.befriend.fragment.lanv;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 蓝V王子用户列表
 */
public class PersonLanVPrinceUsers {
    public ArrayList<User> list;
}
