/*
 * Carries the list together with content_mode, so one event type serves all three content modes.
 */
package com.bratetix.commonapp.module.dynamic;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;

import java.util.ArrayList;

/**
 * 关注的动态列表结果，content_mode 0 动态 1文字 2视频
 */
public class FollowDyanmicListStatus {
    public ArrayList<DynamicItem> list;
    public int content_mode;
}
