/*
 * Carries application-wide settings as public fields, all strings except the two long award_check
 * fields, and has no methods, so any parsing of flags, prices and numbers is left to the code that
 * reads them. A field left unset stays null, or 0 for the longs.
 */
package com.bratetix.commonapp.pojo.launcher;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and copies serialized before the change then fail to deserialize.
 */
public class Config implements Serializable {

    public String app_launch_tip;
    public String site_info_email;
    public String cdn_domain;
    public String show_info_level;
    public String rtc_url;
    public String upload_file_api_address;
    public String upload_file_api_radio_address;
    public String upload_mult_file_api_address;
    public String upload_file_type;
    public String upload_file_aliyun_oss_domain;
    public String upload_file_aliyun_access_id;
    public String upload_file_aliyun_access_key;
    public String upload_file_aliyun_oss_name;
    public String kaibo_title;
    public String use_qq_login;
    public String qq_oauth_consumer_key;
    public String qq_oauth_consumer_secret;
    public String use_weixin_login;
    public String wx_login_AppID;
    public String wx_login_AppSecret;
    public String use_weibo_login;
    public String weibo_AKEY;
    public String weibo_SKEY;
    public String weibo_REDICT_URL;
    public String androidstore_ing;
    public String force_mobile;
    public String im_domain;
    public String userlist_domain;
    public String room_share_address;      //房间分享地址
    public String playlet_time; //每隔多久执行一次领小金豆
    public String usernumber_name;  //靓号名称，例如：普通ID、高端ID、 贵族ID 等
    public String pay_manual;   //充值文档
    public String secret_room;  //私密房间计费
    public String payroom_free_guizu; //是否贵族免费加入私密房间
    public String say_hi_num;
    public String money_name;
    public String money_name2;
    public String money_name3;
    public String money_name4;
    public String money_name5;
    public String appicon_tag;
    public String phone_number; //电话号码
    public String quanfu_hongbao_price; //全服抢红包	发起全服抢红包的价格
    public String needGiftCate; //礼物分类
    /**
     * When unset these read 0 rather than null like the string fields, so an absent value cannot
     * be told apart from a real 0.
     */
    public long award_check_start;
    public long award_check_end;
    public String chat_address;
    public String flymsg_price; //飞屏广播价格
    public String announce_price; //公告价格
    public String gamehall_url; //游戏URL
    public String im_tip; //im提示
    public String needGiftBag; //是否解锁背包 0没解锁，1解锁
    public String RMB_GAME; //RMB可以购买游戏币
    public String RMB_XNB;
    public String RMB_XNB2;
    public String tuijianrenforce;
    public String home_tip;
    public String home_tip_url;
    public String company_name;
    public String kefu_wx_1;
    public String kefu_wx_2;
    public String photo_gift_id;
    public String photo_gift_num;
    public String isPk; //是否开启pk
    public String address_1v1; //一对一连接地址
    public String diamond_money_name; //钻石币名称
    public String first_login_gift;//（1 美男 2玫瑰花 传参id）未设置不必传参
    public String person_verify ;    //person_verify=1 开启 person_verify=0 关闭
    public String yuyin;
}
