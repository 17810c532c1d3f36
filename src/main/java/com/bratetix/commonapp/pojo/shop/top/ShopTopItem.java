package com.bratetix.commonapp.pojo.shop.top;

import java.io.Serializable;

public class ShopTopItem implements Serializable {
    public String name;
    public boolean selected;
    public String type;
    public String url;
    public String defaulton; // "1": selected when the list is first shown

    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
