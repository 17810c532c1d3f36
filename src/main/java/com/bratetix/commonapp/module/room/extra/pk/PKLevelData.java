package com.bratetix.commonapp.module.room.extra.pk;

import com.bratetix.commonapp.pojo.user.pk.PKLevelInfo;

/**
 * Posted on EventBus with the PK rank info of a user in a room (null when it could not be loaded).
 */
public class PKLevelData {
    public String userid;
    public String roomnumber;
    public PKLevelInfo pkLevelInfo;
}
