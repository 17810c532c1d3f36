/*
 * Carries the pressed comment's id together with the isDynamicSelf ownership flag.
 */
package com.bratetix.commonapp.module.dynamic.comments;

/**
 * 长按评论，请求显示评论操作菜单，isDynamicSelf表示是不是自己的动态
 */
public class OpCommentReq {
    public String commentid;
    public boolean isDynamicSelf;
}
