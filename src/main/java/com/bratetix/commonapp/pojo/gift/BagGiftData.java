/*
 * Pairs a Gift with its count, kept as the string item_num.
 */
package com.bratetix.commonapp.pojo.gift;

import java.io.Serializable;

public class BagGiftData implements Serializable {
    public Gift item;
    public String item_num;
}
