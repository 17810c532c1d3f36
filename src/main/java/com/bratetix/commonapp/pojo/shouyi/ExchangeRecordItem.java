/*
 * One exchange record whose time and both amounts arrive as text.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class ExchangeRecordItem implements Serializable {
    public String created_at;
    public String exchange_amount;
    public String receive_amount;
}
