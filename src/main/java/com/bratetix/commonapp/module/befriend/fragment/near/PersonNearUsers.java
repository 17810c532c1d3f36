/*
 * The whole payload is a single public list of users.
 */
package com.bratetix.commonapp.module.befriend.fragment.near;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 附近的人列表
 */
public class PersonNearUsers {
    public ArrayList<User> list;
}
