package com.bratetix.commonapp.module.user;

import com.bratetix.commonapp.pojo.user.User;

/**
 * Posted on EventBus with the detail of another user. user is null when the lookup failed; userid
 * or usernumber tells which user was asked for, and hashCode is the request hash of the manager
 * that asked.
 */
public class OtherUserData {
    public int hashCode;
    public String userid;
    public String usernumber;
    public User user;
}
