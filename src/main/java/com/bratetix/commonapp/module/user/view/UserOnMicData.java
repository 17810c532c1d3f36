package com.bratetix.commonapp.module.user.view;

import com.bratetix.commonapp.pojo.user.UserOnMicResponse;

/**
 * Posted on EventBus with the room a user is on the mic in; info is null when the user is on no
 * mic or the request failed.
 */
public class UserOnMicData {
    public String userid;
    public UserOnMicResponse.UserMicInfo info;
}
