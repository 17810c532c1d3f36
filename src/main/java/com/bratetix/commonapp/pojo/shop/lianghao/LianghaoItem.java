package com.bratetix.commonapp.pojo.shop.lianghao;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.io.Serializable;

import lib.util.StringUtil;

public class LianghaoItem implements Serializable {
    public String buy_type; // money/jinbi
    public String haoma;
    public String price;
    public String aging;
    public String aging_unit;
    public String type; // "lianghao" for a special number

    /**
     * An aging of "1" is left out, so it reads "100/天" instead of "100/1天".
     */
    public String getPriceInfoNoUnit() {
        String info = price + "/";
        if (!"1".equals(aging) && !StringUtil.isEmptyOrNull(aging)) {
            info += aging;
        }
        info += aging_unit;
        return info;
    }

    public String getPriceInfo() {
        String info = price + getPriceUnit() + "/";
        if (!"1".equals(aging) && !StringUtil.isEmptyOrNull(aging)) {
            info += aging;
        }
        info += aging_unit;
        return info;
    }

    /**
     * "money" is paid in money_name, everything else in balance_name.
     */
    public String getPriceUnit() {
        TxtCache cache = TxtCache.getCache(App.getApp());
        if ("money".equals(buy_type)) {
            return cache.money_name;
        }
        return cache.balance_name;
    }

    public boolean isLiangHao() {
        return "lianghao".equals(type);
    }
}
