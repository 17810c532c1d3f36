package com.bratetix.commonapp.module.setting.bind;

/**
 * 绑定状态 0请求中 1网络错误 2解析失败 3接口返回错误 4绑定成功 5手机号为空 7验证码为空
 */
public class WxBindData {
    public int status;
    public String msg;
}
