/*
 * Plain holder pairing a count with a list of live items.
 */
package com.bratetix.commonapp.module.livelist.data;

import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

public class LiveItemList {
    public int count;
    public ArrayList<LiveItem> items;
}
