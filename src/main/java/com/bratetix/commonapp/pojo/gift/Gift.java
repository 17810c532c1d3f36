/*
 * Holds one gift and answers questions about it by comparing its string fields with fixed codes:
 * giftcateid "-2" for isBagGift and "114" for isTuYaGift, and paytype "1", "2" or "3" for the
 * three currency checks.
 */
package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

import lib.util.StringUtil;

public class Gift implements Serializable {

    public String id;
    public String giftcateid;  // 只有-2才是背包礼物
    public String paytype;
    public String num;
    public String name;
    public String exp; //送多少经验
    public String need_exp;//需要多少经验 才能送得出去
    public String uptime;
    public String is_show; //是否在礼物列表里显示： 1显示，0不显示
    public String newpwd; //赠送给谁
    public String giftnum; //已选择的数量
    public long itemnum;
    public String giftimage;
    public String price;
    public String filename = "default";
    public boolean selected = false; //只用于礼物列表选择

    public String giftname;
    public String intr; //礼物简介
    public boolean isBagGift() {
        return "-2".equals(giftcateid);
    }

    public boolean isTuYaGift() {
        return "114".equals(giftcateid);
    }


    public boolean isRmbGift() {
        return "1".equals(paytype);
    }
    public boolean isBalance2Gift() {
        return "2".equals(paytype);
    }
    public boolean isBalance3Gift() {
        return "3".equals(paytype);
    }

    public long getPrice() {
        try {
            // Long.valueOf throws on null, empty or decimal text such as "12.5", and each of these
            // falls through to the 0 below.
            return Long.valueOf(price);
        } catch (Exception e) {
            // 非数字时按 0 处理
        }
        return 0;
    }

    public boolean canShowInList() {
        if (StringUtil.isEmptyOrNull(is_show)) {
            return true;
        }
        return "1".equals(is_show);
    }

    /**
     * Replaces the "default" placeholder with id on the first call and keeps it, so later calls
     * return that value even if id changes; a null id leaves filename null for good.
     */
    public String getFileName() {
        if ("default".equals(filename)) {
            filename = id;
        }
        return filename;
    }

    public boolean isHongBao(String hbname) {
        // hbname must not be null, since equals is called on it; a gift whose id is "0" matches
        // whatever its name.
        if (hbname.equals(name)) {
            return true;
        }
        if ("0".equals(id)) {
            return true;
        }
        return false;
    }

    public String need_vip;

    public String icon;
    public String tag;
    public String tag_bg_color;
    public String animation;

}
