/*
 * One ShouHuItem: every field is server text except the boolean selected flag.
 */
package com.bratetix.commonapp.pojo.shouhu;

import java.io.Serializable;

public class ShouHuItem implements Serializable {
    public String extra;
    public String id;
    public String name;
    public String price;
    public boolean selected;
    public String validity;
}
