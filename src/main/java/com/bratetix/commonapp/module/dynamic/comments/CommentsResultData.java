/*
 * Tagged with both dynamicid and hashCode, so a receiver can check that the list matches the
 * dynamic and the list that asked.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import com.bratetix.commonapp.pojo.dynamic.CommentItem;

import java.util.ArrayList;

/**
 * 评论列表的加载结果，hashCode是发起加载的列表
 */
public class CommentsResultData {
    public String dynamicid;
    public int hashCode;
    public ArrayList<CommentItem> list;
}
