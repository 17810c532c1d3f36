package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao;

import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the pretty numbers the user owns; list is null when they could not be
 * loaded.
 */
public class MyLiangHaoListData {
    public ArrayList<MyLiangHaoItem> list;
}
