/*
 * For example, like_num 1 adds one like, -1 removes one, and 0 leaves the count unchanged.
 */
package com.bratetix.commonapp.module.dynamic.event;

/**
 * 动态的点赞/评论/收藏/购买状态有变化，like_num和comment_num是增量，字符串字段为空表示不变
 */
public class NotifyDynamicData {
    public String dynamicId;
    public int like_num;
    public int comment_num;
    public String islike;
    public String iscollect;
    public String isbuy;
}
