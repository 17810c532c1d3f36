/*
 * Event telling subscribers the user was signed out. error sets status 0 and a message. loginOut
 * sets status 1 and leaves msg unchanged. Both post this same instance on the default EventBus.
 */
package com.bratetix.commonapp.module.user;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

public class UserOutData implements Serializable {
    public static final int STATUS_ERROR = 0;//错误导致退出
    public static final int STATUS_LOGINOUT = 1;

    public int status;
    public String msg;

    public void error(String msg) {
        this.status = STATUS_ERROR;
        this.msg = msg;
        EventBus.getDefault().post(this);
    }

    public void loginOut() {
        this.status = STATUS_LOGINOUT;
        EventBus.getDefault().post(this);
    }

}
