package com.bratetix.commonapp.module.user.view;

import com.bratetix.commonapp.pojo.user.UserLiveStatusResponse;

/**
 * Posted on EventBus with whether a user is living or on a mic; status is null when the request
 * failed.
 */
public class UserStatusData {
    public String userid;
    public UserLiveStatusResponse status;
}
