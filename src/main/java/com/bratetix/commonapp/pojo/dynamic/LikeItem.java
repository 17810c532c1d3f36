/*
 * Wraps one User; the like list holds these wrappers, not Users directly.
 */
package com.bratetix.commonapp.pojo.dynamic;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class LikeItem implements Serializable {
    public User user;
}
