package com.bratetix.commonapp.widget.view.roomuser.normal;

import com.bratetix.live.entity.WelcomInfo;

/**
 * A pending change of the room's user list: a user came in (welcomInfo) or left (byeUserId).
 */
public class OperateUser {
    public WelcomInfo welcomInfo;
    public String byeUserId;

    public OperateUser(WelcomInfo welcomInfo) {
        this.welcomInfo = welcomInfo;
    }

    public OperateUser(String byeUserId) {
        this.byeUserId = byeUserId;
    }
}
