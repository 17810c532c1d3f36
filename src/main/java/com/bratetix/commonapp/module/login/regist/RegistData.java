package com.bratetix.commonapp.module.login.regist;

/**
 * 注册状态 0请求中 1网络错误 2解析失败 3接口返回错误 4成功 5手机号为空 6两次密码不一样 7验证码为空 8密码为空
 */
public class RegistData {
    public int status;
    public String msg;
}
