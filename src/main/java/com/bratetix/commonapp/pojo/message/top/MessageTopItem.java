/*
 * Serializable message tab entry; selected holds the current choice, while isDefaultOn reports the
 * initial one and returns false for a null defaulton.
 */
package com.bratetix.commonapp.pojo.message.top;

import java.io.Serializable;

public class MessageTopItem implements Serializable {
    public String name;
    public int nameId;
    public boolean selected;
    public String type;
    public String defaulton; // "1": selected when the list is first shown

    public boolean isDefaultOn() {
        return "1".equals(defaulton);
    }
}
