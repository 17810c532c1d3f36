package com.bratetix.commonapp.module.personalfunc.mydaoju.fragment;

import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;

/**
 * Posted on EventBus when a mount was equipped from the list; item is that mount.
 */
public class MyDaojuEquipEvent {
    public MyHorseItem item;
}
