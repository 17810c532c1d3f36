/*
 * Same shape as PersonRecentUsers: one public list of AnchorResponse entries.
 */
package com.bratetix.commonapp.module.befriend.fragment.recent;

import com.bratetix.commonapp.pojo.user.AnchorResponse;

import java.util.ArrayList;

/**
 * 个人来访的人列表
 */
public class PersonVisitedUsers {
    public ArrayList<AnchorResponse> list;
}
