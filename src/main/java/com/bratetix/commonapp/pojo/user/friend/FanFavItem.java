/*
 * Wraps a User with an id, a source text and two boolean flags, isGroupMember and isInvite.
 */
package com.bratetix.commonapp.pojo.user.friend;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class FanFavItem implements Serializable {
    public String id;
    public boolean isGroupMember;
    public boolean isInvite;
    public String source;
    public User user;

    public User getUser() {
        return user;
    }
}
