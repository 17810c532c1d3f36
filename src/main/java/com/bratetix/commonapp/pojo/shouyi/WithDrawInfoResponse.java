/*
 * Server result holding three XNB3 float values plus count and remain as text.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

public class WithDrawInfoResponse extends ResponseResult {
    public float XNB3_TIXIAN;
    public float XNB3_TI_MAX_TEMP;
    public float XNB3_TI_MIN_TEMP;
    public String count;
    public String remain;
}
