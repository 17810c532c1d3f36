/*
 * Holds one comment with its author User and converts created_at from seconds to milliseconds.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class CommentItem implements Serializable {
    public String content;
    public String id;
    public String refer_nickname;
    public User user;
    public String created_at;

    /**
     * created_at is in seconds, e.g. "60" gives 60000. Unparseable input gives 0.
     */
    public long getCreateTimeMS() {
        // Long.valueOf throws on null or non-numeric text such as "abc", and the empty catch lets
        // those fall through to 0.
        try {
            return Long.valueOf(created_at) * 1000;
        } catch (Exception e) {
        }
        return 0;
    }
}
