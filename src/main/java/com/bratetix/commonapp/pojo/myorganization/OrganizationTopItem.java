package com.bratetix.commonapp.pojo.myorganization;

import java.io.Serializable;

public class OrganizationTopItem implements Serializable {
    public String defaulton; // "1": selected when the list is first shown
    public String name;
    public int nameId;
    public boolean selected;
    public String type;
}
