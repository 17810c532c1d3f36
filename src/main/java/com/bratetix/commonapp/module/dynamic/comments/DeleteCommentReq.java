/*
 * Carries only the id of the comment to remove; the handler does the deletion.
 */
package com.bratetix.commonapp.module.dynamic.comments;

/**
 * 请求删除一条评论
 */
public class DeleteCommentReq {
    public String commentid;
}
