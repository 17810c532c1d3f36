/*
 * Serializable entry pairing a User with a vailddate string.
 */
package com.bratetix.commonapp.pojo.room.pk;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class PKUserItem implements Serializable {
    public User user;
    public String vailddate;
}
