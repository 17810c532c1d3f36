/*
 * One record row of text fields; type picks its kind, and the two checks compare it by exact,
 * case-sensitive match, so a null or unknown type matches neither.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class TuiGuangShouyiRecordItem implements Serializable {
    public String date;
    public String money;
    public String nickname;
    public String shouyi;
    public String usernumber;
    public String type; // "tixian" (withdrawal) or "chongzhi" (recharge)

    public boolean isTiXian() {
        return "tixian".equals(type);
    }

    public boolean isChongZhi() {
        return "chongzhi".equals(type);
    }
}
