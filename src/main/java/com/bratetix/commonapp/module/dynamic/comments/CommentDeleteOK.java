/*
 * Carries only the id of the removed comment, so lists can drop it.
 */
package com.bratetix.commonapp.module.dynamic.comments;

/**
 * 评论删除成功
 */
public class CommentDeleteOK {
    public String commentid;
}
