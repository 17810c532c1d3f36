/*
 * Holds one emoticon set with its file names; is_buy is a "1"-coded string read by getIsBuy and
 * written by setIs_buy.
 */
package com.bratetix.commonapp.pojo.emoticon;

import java.io.Serializable;
import java.util.ArrayList;

public class EmoticonItem implements Serializable {
    public String cover;
    public String dir;
    public ArrayList<String> files;
    public String icon;
    public String id;
    public String name;
    public String price;
    public String title;
    public String is_buy; // "1": bought

    public boolean getIsBuy() {
        return "1".equals(is_buy);
    }

    /**
     * Stores the value as given; only "1" later reads as bought.
     */
    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }
}
