/*
 * Event payload made of one public list of users, nothing more.
 */
package com.bratetix.commonapp.module.befriend.fragment.newface;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 新人列表
 */
public class PersonNewUsers {
    public ArrayList<User> list;
}
