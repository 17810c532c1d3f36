/*
 * Base callback with an empty onItemClick that the VIP adapters call with a clicked row's
 * position.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

public class VipClickListener {

    public void onItemClick(int position) {
        //点击条目时回调，传入点击的position
    }
}
