package com.bratetix.commonbase.event;

import java.io.Serializable;

/**
 * 第三方登录（授权）的状态和结果事件。
 */
public class SdkLoginData implements Serializable {
    /**
     * 0 开始，1 出错或失败，2 成功，3 取消
     */
    public int sdk_status;
    /**
     * 0 QQ，1 微信，2 新浪微博，6 支付宝
     */
    public int sdk_platform;
    public String unionid;
    public String openid;
    public String access_token;
    public String screen_name;
    public String profile_image_url;
    /**
     * "1" 男，"0" 其它
     */
    public String gender;
    /**
     * 支付宝授权码
     */
    public String aliauthcode;
    public String aliuserid;
}
