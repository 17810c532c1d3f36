package com.bratetix.commonapp.pojo.user.friend;

import java.io.Serializable;

public class FriendTopItem implements Serializable {
    public String name;
    public boolean selected;
    public String type;
    public String defaulton; // "1": selected when the list is first shown

    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
