/*
 * Serializable record of a user's userid, usernumber, nickname and update_avatar_time, all held as
 * text.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class UserLianMaiApplyInfo implements Serializable {
    public String nickname;
    public String update_avatar_time;
    public String userid;
    public String usernumber;
}
