/*
 * Wraps a single User object passed from the Flutter side.
 */
package com.bratetix.commonapp.module.home.event;

import com.bratetix.commonapp.pojo.user.User;

/**
 * Flutter页面传来的用户信息
 */
public class FlutterUserInfo {
    public User userinfo;
}
