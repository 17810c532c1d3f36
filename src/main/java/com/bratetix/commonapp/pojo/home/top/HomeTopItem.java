package com.bratetix.commonapp.pojo.home.top;

import java.io.Serializable;

public class HomeTopItem implements Serializable {
    public String defaulton; // "1": selected when the list is first shown
    public String name;
    public int nameId;
    public boolean selected;
    public String type;

    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
