package com.bratetix.commonapp.module.userlist.search;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * Posted on EventBus with the users found by a keyword search.
 */
public class KeySearchUsers {
    public ArrayList<User> list;
}
