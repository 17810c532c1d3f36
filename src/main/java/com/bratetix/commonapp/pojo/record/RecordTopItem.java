package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

public class RecordTopItem implements Serializable {
    public String defaulton; // "1": selected when the list is first shown
    public String name;
    public boolean selected;
    public String type;
    public String url;

    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
