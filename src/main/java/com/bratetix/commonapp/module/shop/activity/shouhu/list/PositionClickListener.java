/*
 * Click callback whose onItemClick does nothing until a subclass overrides it.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu.list;

public class PositionClickListener {

    public void onItemClick(int position) {
        //Override方法
    }
}
