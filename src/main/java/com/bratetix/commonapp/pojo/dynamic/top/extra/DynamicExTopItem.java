package com.bratetix.commonapp.pojo.dynamic.top.extra;

import java.io.Serializable;

public class DynamicExTopItem implements Serializable {
    public String name;
    public boolean selected;
    public String defaulton; // "1": selected when the list is first shown

    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
