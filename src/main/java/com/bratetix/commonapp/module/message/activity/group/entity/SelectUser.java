package com.bratetix.commonapp.module.message.activity.group.entity;

import java.io.Serializable;

/**
 * A user (or, with isgroup, a group) in a pick list. canchange false keeps the selection fixed.
 */
public class SelectUser implements Serializable {
    public String userid;
    public String usernumber;
    public String nickname;
    public String avatar;
    public boolean selected;
    public boolean canchange;
    public boolean isgroup;
}
