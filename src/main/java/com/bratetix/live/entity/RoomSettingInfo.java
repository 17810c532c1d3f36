/*
 * Serializable record of a pwdchanged flag plus the pwdnew, roomprofile and showtitle text fields.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class RoomSettingInfo implements Serializable {
    public boolean pwdchanged;
    public String pwdnew;
    public String roomprofile;
    public String showtitle;
}
