package com.bratetix.commonapp.module.lequan_adv.adv;

import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the ads shown in a room, their price and validity, how many can still be
 * bought (left_num) and the pay types the server allows; list is null when they could not be
 * loaded.
 */
public class RoomLQAdvListData {
    public ArrayList<LQAdvItem> list;
    public String price;
    public String vaildate;
    public long left_num;
    public String androidalitype;
    public String androidwxtype;
}
