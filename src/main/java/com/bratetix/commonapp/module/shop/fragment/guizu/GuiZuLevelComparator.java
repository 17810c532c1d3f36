/*
 * Orders items by their level string read as an integer, ascending; if either level fails to
 * parse, the pair compares as equal.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;

import java.util.Comparator;

public class GuiZuLevelComparator implements Comparator<GuiZuBuyItem> {
    @Override
    public int compare(GuiZuBuyItem o1, GuiZuBuyItem o2) {
        try {
            int level1 = Integer.valueOf(o1.level);
            int level2 = Integer.valueOf(o2.level);
            if (level1 > level2) {
                return 1;
            } else if (level1 < level2) {
                return -1;
            }
        } catch (Exception e) {

        }

        return 0;
    }
}
