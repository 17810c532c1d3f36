package com.bratetix.commonapp.module.chatgroup.pojo;

import lib.util.StringUtil;

/**
 * How many groups this user may still create for free, and the price of one more.
 */
public class CreateGroupFreeNumData {
    public String free_group_num;
    public String price;

    /**
     * True when no free group is left.
     */
    public boolean needPay() {
        if (StringUtil.isEmptyOrNull(free_group_num)) {
            return true;
        }
        try {
            return Integer.parseInt(free_group_num) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
