package com.bratetix.commonapp.pojo.personalfunction;

import java.io.Serializable;

public class FunctionItem implements Serializable {
    public String name;
    public String tag;
    public String url;
    public String icon;
    public int linespace; // height of the divider below the row
    public String red; // "1": show a red dot

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getLinespace() {
        return linespace;
    }

    public boolean needShowRed() {
        return "1".equals(red);
    }
}
