/*
 * Holds a cover string and a selected flag for one category.
 */
package com.bratetix.commonapp.pojo.emoticon;

import java.io.Serializable;

public class EmoticonCateItem implements Serializable {
    public String cover;
    public boolean selected;
}
