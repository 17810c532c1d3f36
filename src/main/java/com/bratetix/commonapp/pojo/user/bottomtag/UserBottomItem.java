/*
 * One bottom tag entry mixing server text with int resource ids; isDefaultOn reads defaulton by
 * exact match, so null or missing is off.
 */
package com.bratetix.commonapp.pojo.user.bottomtag;

import java.io.Serializable;

public class UserBottomItem implements Serializable {
    public int listSize;
    public String name;
    public int nameFormatId;
    public int nameId;
    public int resIdNo;
    public int resIdOn;
    public boolean selected;
    public String type;
    public String defaulton; // "1": selected when the list is first shown

    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
