/*
 * Serializable holder pairing a list of Vip entries with an id and intr text.
 */
package com.bratetix.commonapp.pojo.shop.vip;

import java.io.Serializable;
import java.util.ArrayList;

public class VipType implements Serializable {
    public ArrayList<Vip> data;
    public String id;
    public String intr;
}
