/*
 * Holds a single public selected flag.
 */
package com.bratetix.commonapp.module.shop.fragment.lianghao.adapter;

public class FilterSelection {
    public boolean selected;
}
