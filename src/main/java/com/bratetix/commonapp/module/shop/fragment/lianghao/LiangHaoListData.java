package com.bratetix.commonapp.module.shop.fragment.lianghao;

import com.bratetix.commonapp.pojo.shop.lianghao.LianghaoItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by LiangHaoApi with a page of pretty numbers (null when it could not be
 * loaded) and the Alipay and WeChat pay types of the last good reply.
 */
public class LiangHaoListData {
    public ArrayList<LianghaoItem> list;
    public String androidalitype;
    public String androidwxtype;
}
