package com.bratetix.commonapp.module.personalfunc.tuiguang;

/**
 * A reward for an invited user (v7 share detail): the user's nickname and number, the money and
 * when it was earned (seconds since the epoch).
 */
public class ShareRecordItem {
    public String nickname;
    public String usernumber;
    public String money;
    public String when;
}
