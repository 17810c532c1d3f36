/*
 * Serializable record of a message string and a needTip flag, which stays false until set.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class SYSInfo implements Serializable {
    private String msg;
    private boolean needTip;

    public String getMsg() {
        return msg;
    }

    public boolean isNeedTip() {
        return needTip;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNeedTip(boolean needTip) {
        this.needTip = needTip;
    }
}
