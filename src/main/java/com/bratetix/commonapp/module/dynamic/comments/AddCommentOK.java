/*
 * Carries only the id of the dynamic that the new comment belongs to.
 */
package com.bratetix.commonapp.module.dynamic.comments;

/**
 * 评论发表成功
 */
public class AddCommentOK {
    public String dynamicid;
}
