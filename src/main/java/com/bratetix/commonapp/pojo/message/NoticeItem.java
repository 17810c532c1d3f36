package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class NoticeItem implements Serializable {
    public String comment_content;
    public DynamicItem post;
    public User user;
    public String type; // "follow" for a new-follower notice

    /**
     * The sender; a notice without one falls back to the author of the post.
     */
    public User getUser() {
        if (user == null && post != null) {
            return post.user;
        }
        return user;
    }

    public boolean isFollow() {
        return "follow".equals(type);
    }
}
