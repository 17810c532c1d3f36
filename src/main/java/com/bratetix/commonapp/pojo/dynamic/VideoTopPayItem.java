/*
 * One priced option: giftname, giftprice and id strings plus an isSelected flag.
 */
package com.bratetix.commonapp.pojo.dynamic;

import java.io.Serializable;

public class VideoTopPayItem implements Serializable {
    public String giftname;
    public String giftprice;
    public String id;
    public boolean isSelected;
}
