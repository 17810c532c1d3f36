package com.bratetix.commonapp.module.getcode;

/**
 * 验证码状态 0手机号为空 1发送成功 2倒计时中(time为剩余秒数) 3倒计时结束 4网络错误 5接口返回错误 6解析失败
 */
public class CodeStatusData {
    public int status;
    public String msg;
    public String time;
}
