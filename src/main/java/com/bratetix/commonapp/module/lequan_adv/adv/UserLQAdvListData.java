package com.bratetix.commonapp.module.lequan_adv.adv;

import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the user's own ads, their price and validity and how many can still be
 * bought (left_num); list is null when they could not be loaded.
 */
public class UserLQAdvListData {
    public ArrayList<LQAdvItem> list;
    public String price;
    public String vaildate;
    public long left_num;
}
