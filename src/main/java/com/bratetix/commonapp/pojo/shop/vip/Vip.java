/*
 * Serializable VIP option with price, aging and aging_unit strings, a selected flag, id and
 * typeid, a name and intro text.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import java.io.Serializable;

public class Vip implements Serializable {
    public String aging;
    public String aging_unit;
    public String id;
    public String name;
    public String price;
    public boolean selected;
    public String typeid;
    public String intr;

    public String getIntr() {
        return intr;
    }
}
