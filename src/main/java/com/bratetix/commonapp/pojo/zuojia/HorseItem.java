/*
 * Describes one mount item and builds its price text from the price, the time-limit fields and a
 * currency name. The currency name is read from TxtCache according to buy_type. List visibility
 * depends on is_show. getFileName replaces the "default" filename with id the first time it is
 * called.
 */
package com.bratetix.commonapp.pojo.zuojia;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * 钥匙对应的马
 */
public class HorseItem implements Serializable {
    public String typeid;//分类id',
    public String typename;//分类名称',
    public String typeimages;//分类的图片',
    public String uptime;//上一次的更新时间',
    public String id;//马的id',
    public String type;//类型',
    public String name;//名称',
    public String price;//暂时是座驾升级的最低标准',
    public String need_exp;
    public String images;//马的图片，这个图片包含了很多状态',
    public String aging;//时效 比如 10',
    public String aging_unit;//时效单位 比如 天',
    public String buy_type;//，支付方式 money/jinbi',
    public String is_show;// ":"是否是新座驾 1是",
    public String newpwd;//": "如果是1，则 不是",
    public String filename = "default";

    //其他状态
    public int p_position;//显示在列表里的位置，在选择购买窗口弹出时，要滚动到底部，此时有东西需要忽略
    public boolean isfirstcolumn;//展示在背包时第一列的图标显示不同，这里控制下

    public boolean isInVisible;//可以占位但不可见

    /**
     * A missing is_show lets the item show; otherwise only "1" does.
     */
    public boolean canShowInList() {
        if (StringUtil.isEmptyOrNull(is_show)) {
            return true;
        }
        return "1".equals(is_show);
    }

    /**
     * The first call copies id into filename, so later changes to id are not reflected.
     */
    public String getFileName() {
        if ("default".equals(filename)) {
            filename = id;
        }
        return filename;
    }

    public String getPriceInfoNoUnit() {
        String info = price + "/";
        // An aging that is "1" or empty is left out, so a single unit reads as "100/d" rather than
        // "100/1d". Price "100", aging "10" and aging_unit "d" give "100/10d".
        if (!"1".equals(aging) && !StringUtil.isEmptyOrNull(aging)) {
            info += aging;
        }
        info += aging_unit;
        return info;
    }

    /**
     * Same text as getPriceInfoNoUnit, with the currency name from getPriceUnit inserted after the
     * price.
     */
    public String getPriceInfo() {
        String info = price + getPriceUnit() + "/";
        if (!"1".equals(aging) && !StringUtil.isEmptyOrNull(aging)) {
            info += aging;
        }
        info += aging_unit;
        return info;
    }

    /**
     * Leaves out the price and gives only the currency name and the period, for example
     * "name/10d".
     */
    public String getPriceInfo2() {
        String info = getPriceUnit() + "/";
        if (!"1".equals(aging) && !StringUtil.isEmptyOrNull(aging)) {
            info += aging;
        }
        info += aging_unit;
        return info;
    }

    /**
     * "jinbi", null and any unrecognized buy_type all map to balance_name; only "money" selects
     * money_name. The cache is fetched on every call.
     */
    public String getPriceUnit() {
        String re = "";
        TxtCache cache = TxtCache.getCache(App.getApp());
        if ("jinbi".equals(buy_type)) {
            re = cache.balance_name;
        } else if ("money".equals(buy_type)) {
            re = cache.money_name;
        } else {
            re = cache.balance_name;
        }
        return re;
    }
}
