/*
 * Holds one balance entry as three strings plus a boolean selected flag.
 */
package com.bratetix.commonapp.pojo.balance;

import java.io.Serializable;

public class BalanceItem implements Serializable {
    public String balance;
    public String balancedes;
    public String balanceget;
    public boolean selected;
}
