/*
 * Serializable sent item details: icon, name and price, all strings.
 */
package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

public class SendDetail implements Serializable {
    public String icon;
    public String name;
    public String price;
}
