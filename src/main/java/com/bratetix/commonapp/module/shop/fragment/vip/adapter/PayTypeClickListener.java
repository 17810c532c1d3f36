/*
 * Base callback with an empty onItemClick that callers override to get a clicked pay-type row's
 * position.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

public class PayTypeClickListener {

    public void onItemClick(int position) {
        //点击条目时回调，传入点击的position
    }
}
