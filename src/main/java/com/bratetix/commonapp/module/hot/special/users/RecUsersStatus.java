/*
 * Result holder pairing recommended users with the code of the requesting page.
 */
package com.bratetix.commonapp.module.hot.special.users;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 推荐的用户列表，hashCode是发起请求的页面
 */
public class RecUsersStatus {
    public int hashCode;
    public ArrayList<User> list;
}
