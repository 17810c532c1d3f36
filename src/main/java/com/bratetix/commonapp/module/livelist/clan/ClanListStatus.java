/*
 * Single-field holder carrying the live rooms of clan members.
 */
package com.bratetix.commonapp.module.livelist.clan;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

/**
 * 家族成员的直播列表
 */
public class ClanListStatus {
    public ArrayList<LiveItem> livelist;
}
