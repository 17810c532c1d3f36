/*
 * Serializable group member entry pairing a User with an integer mode value.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class GroupMemberItem implements Serializable {
    public User member;
    public int mode;
}
