/*
 * Because it extends DaoJuToVipEvent, subscribers to that type can also handle it, reading the
 * inherited tag.
 */
package com.bratetix.commonapp.module.search;

import com.bratetix.commonapp.module.personalfunc.mydaoju.DaoJuToVipEvent;

/**
 * 非VIP用户在搜索页要用VIP筛选，确认后去商城开通VIP。tag是商城的标签(0 VIP)，
 * 和道具页去商城一样由DaoJuToVipEvent的订阅者打开商城。
 */
public class SearchToVip extends DaoJuToVipEvent {

    public SearchToVip(int tag) {
        this.tag = tag;
    }
}
