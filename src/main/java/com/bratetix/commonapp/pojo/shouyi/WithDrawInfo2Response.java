/*
 * Server result mixing three float limits with text values; the floats hold 0, the Java default,
 * until set.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

public class WithDrawInfo2Response extends ResponseResult {
    public float JF_TIXIAN;
    public float XNB_TI_MAX;
    public float XNB_TI_MIN;
    public String can_draw;
    public String can_not_draw;
    public String count;
    public String remain;
    public String tax_rate;
}
