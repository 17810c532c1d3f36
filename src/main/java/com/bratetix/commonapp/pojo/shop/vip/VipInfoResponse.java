/*
 * Response nesting a VipInfo under data and TeQuanItem entries under tequan; VipInfo holds a
 * PayType with two pay type strings, a list of GuiZuBuyItem recharge options and a vip_date
 * string.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;

import java.io.Serializable;
import java.util.ArrayList;

public class VipInfoResponse extends ResponseResult {
    public VipInfo data;
    public ArrayList<TeQuanItem> tequan;

    public static class PayType implements Serializable {
        public String androidalitype;
        public String androidwxtype;
    }

    public static class VipInfo implements Serializable {
        public PayType pay_type;
        public ArrayList<GuiZuBuyItem> recharge;
        public String vip_date;
    }
}
