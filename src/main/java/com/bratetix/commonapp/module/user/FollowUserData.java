/*
 * Serializable record of a follow action for a user. The check methods compare the stored id or
 * number with equals, so passing null returns false.
 */
package com.bratetix.commonapp.module.user;

import java.io.Serializable;

public class FollowUserData implements Serializable {
    public String isfollow = "";
    public String userid = "";//操作的用户id
    @Deprecated
    public String usernumber = "";

    public boolean checkUserid(String userid) {
        if (this.userid.equals(userid)) {
            return true;
        }
        return false;
    }

    public boolean checkUsernumber(String usernumber) {
        if (this.usernumber.equals(usernumber)) {
            return true;
        }
        return false;
    }
}
