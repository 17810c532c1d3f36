package com.bratetix.commonapp.pojo.shop.guizu;

import java.io.Serializable;

public class TeQuanItem implements Serializable {
    public int imgResIdNo;
    public int imgResIdOn;
    public String name;
    public String txt;
    public String level; // lowest nobility level ("1"-"6") that has this privilege

    /**
     * Returns 0 for a null or non-numeric level.
     */
    public int getLevel() {
        try {
            return Integer.valueOf(level);
        } catch (Exception e) {
        }
        return 0;
    }
}
