/*
 * Carries a user list plus hashCode, so subscribers can match results to the asking page.
 */
package com.bratetix.commonapp.module.befriend.fragment;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 按印象分类的用户列表，hashCode是发起请求的页面
 */
public class YinXiangUserEvent {
    public int hashCode;
    public ArrayList<User> list;
}
