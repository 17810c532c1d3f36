/*
 * Serializable received item details: exp, icon and name, all strings.
 */
package com.bratetix.commonapp.pojo.record;

import java.io.Serializable;

public class ReceiveDetail implements Serializable {
    public String exp;
    public String icon;
    public String name;
}
