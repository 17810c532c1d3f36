/*
 * Holds one entry with img, topmsg, a receiver User, and start and end times as strings.
 */
package com.bratetix.commonapp.pojo.lequan_adv;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class LQAdvItem implements Serializable {
    public String endtime;
    public String id;
    public String img;
    public User receiver;
    public String starttime;
    public String topmsg;
}
