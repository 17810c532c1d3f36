/*
 * Serializable shop entry for an avatar item, with its price, currency type and duration. Helpers
 * build the price label from currency names in TxtCache and decide whether the item shows in a
 * list.
 */
package com.bratetix.commonapp.pojo.shop.avatar;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.io.Serializable;

import lib.util.StringUtil;

public class AvatarItem implements Serializable {
    public String id;
    public String icon;
    public String name;
    public String uptime;
    public String price;
    public String newpwd;
    public String buy_type;//货币类型
    public String images;
    public String animation;
    public String is_show;//是否显示
    public String aging;//时长
    public String aging_unit;//时长单位
    public String json_address;
    public String need_vip;
    public String need_exp;
    public boolean selected;

    /**
     * Joins price, unit, "/", duration and aging_unit, dropping the duration number when it is "1"
     * or empty. For example, price "100", aging "30" and aging_unit "d" give "100<unit>/30d",
     * while aging "1" gives "100<unit>/d". A null price or unit is concatenated as "null".
     */
    public String getPriceInfo() {
        return price + getPriceUnit() + "/" + ((!"1".equals(aging) && !StringUtil.isEmptyOrNull(aging)) ? aging : "") + aging_unit;
    }

    /**
     * "money" selects money_name; "jinbi", null and any other type fall back to balance_name.
     */
    public String getPriceUnit() {
        TxtCache cache = TxtCache.getCache(App.getApp());
        if ("jinbi".equals(buy_type)) {
            return cache.balance_name;
        } else if ("money".equals(buy_type)) {
            return cache.money_name;
        }
        return cache.balance_name;
    }

    public String getPriceInfoNoUnit() {
        return price + "/" + ((!"1".equals(aging) && !StringUtil.isEmptyOrNull(aging)) ? aging : "") + aging_unit;
    }

    /**
     * A null or empty is_show means visible; otherwise only "1" shows the item.
     */
    public boolean canShowInList() {
        if (StringUtil.isEmptyOrNull(is_show)) {
            return true;
        }
        return "1".equals(is_show);
    }
}
