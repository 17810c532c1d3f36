package com.bratetix.commonapp.module.chatgroup.pojo;

/**
 * The newest join request: its text, its time in seconds and how many requests are open.
 */
public class ApplyNoticeData {
    public String content;
    public String addtime;
    public int apply_num;
}
