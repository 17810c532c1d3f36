/*
 * Serializable pay option with a paytype, extra text and a selected flag.
 */
package com.bratetix.commonapp.pojo.shop;

import java.io.Serializable;

public class PayChannel implements Serializable {
    public String extra;
    public String paytype;
    public boolean selected;
}
