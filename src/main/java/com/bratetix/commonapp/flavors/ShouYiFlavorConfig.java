package com.bratetix.commonapp.flavors;

import com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig.ShouYiFragmentItem;

import java.util.ArrayList;

/**
 * Pages of the earnings screen, by tag: 0 live points, 1 game points, 2 star-search points, 3
 * promotion points, 4 chat points.
 */
public class ShouYiFlavorConfig {

    public static ArrayList<ShouYiFragmentItem> getShouYiItems() {
        ArrayList<ShouYiFragmentItem> list = new ArrayList<>();
        for (int tag = 0; tag <= 4; tag++) {
            ShouYiFragmentItem item = new ShouYiFragmentItem();
            item.tag = tag;
            list.add(item);
        }
        return list;
    }
}
