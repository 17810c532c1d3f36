package com.bratetix.commonapp.widget.activity.share;

import java.io.Serializable;

/**
 * 推广分享信息 from the web page (WebActionParams.toTuiGuangInfo), shown by TuiGuangShareActivity.
 * Sizes and offsets are whole pixel numbers of the background picture, kept as strings.
 */
public class TuiGuangInfo implements Serializable {
    /**
     * 星探积分
     */
    public String xingtan_point;
    /**
     * 今日积分
     */
    public String today_point;
    public String rule;
    /**
     * 二维码图片地址
     */
    public String share_url;
    /**
     * 二维码对应的链接文字
     */
    public String share_url_str;
    /**
     * 背景图地址
     */
    public String share_page_bg;
    public String page_bg_w;
    public String page_bg_h;
    public String page_qr_w;
    public String page_qr_h;
    /**
     * 二维码在背景图上的位置
     */
    public String left;
    public String top;
}
