package com.bratetix.commonapp.module.oto.user;

/**
 * 一对一滑动用户信息，hashCode 是发起请求的页面
 */
public class SlideUserStatus {
    public int hashCode;
    public String userid;
    /**
     * v7/onetoone/slideinfo 返回的 data
     */
    public Object data;
}
