package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

import java.io.Serializable;

/**
 * Serializable filter option holding a label, price, size and sort values, and the checked flag
 * the filter adapter uses for single selection.
 */
public class LiangHaoFilterItem implements Serializable{


    public String text;// 显示文字
    public String price;
    public String size;
    public String sort;
    public boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
