/*
 * Carries AnchorResponse entries rather than User objects, in one public list.
 */
package com.bratetix.commonapp.module.befriend.fragment.recent;

import com.bratetix.commonapp.pojo.user.AnchorResponse;

import java.util.ArrayList;

/**
 * 最近来访的人列表
 */
public class PersonRecentUsers {
    public ArrayList<AnchorResponse> list;
}
