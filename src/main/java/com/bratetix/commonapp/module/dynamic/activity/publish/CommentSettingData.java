/*
 * Implements Serializable, so it can travel in an Intent or Bundle; typename is the label shown
 * for type.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;

/**
 * 评论设置：0 所有人可评论 1 仅好友 2 不允许评论
 */
public class CommentSettingData implements Serializable {
    public int type;
    public String typename;
}
