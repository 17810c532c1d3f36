/*
 * likenum is kept as a string and is independent of the size of likers.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

/**
 * 点赞的人(最多前3个)和点赞总数
 */
public class LikersData {
    public String dynamicid;
    public String likenum;
    public ArrayList<User> likers;
}
