package com.bratetix.commonapp.module.login.login;

/**
 * 登录状态 0请求中 1网络错误 2解析失败 3接口返回错误 4登录成功 5账号为空 6密码为空 7拿到阿里登录串
 */
public class LoginData {
    public int status;
    public String msg;
    public String alistring;
    public boolean isRegist;
}
