/*
 * Holds one entry: content, roomnumber and time strings plus a User.
 */
package com.bratetix.commonapp.pojo.laba;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class LaBaItemData implements Serializable {
    public String content;
    public String roomnumber;
    public String time;
    public User user;
}
