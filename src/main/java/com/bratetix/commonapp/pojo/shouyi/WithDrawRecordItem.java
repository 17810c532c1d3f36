/*
 * One record: amount and created_at as text, status as an int.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class WithDrawRecordItem implements Serializable {
    public String amount;
    public String created_at;
    public int status;
}
