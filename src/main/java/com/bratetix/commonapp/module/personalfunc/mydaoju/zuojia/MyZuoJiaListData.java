package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the mounts the user owns; list is null when they could not be loaded.
 */
public class MyZuoJiaListData {
    public ArrayList<MyHorseItem> list;
}
