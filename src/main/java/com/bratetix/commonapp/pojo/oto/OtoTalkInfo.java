/*
 * Response with a call time and total_money amount, both kept as strings.
 */
package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

public class OtoTalkInfo extends ResponseResult {
    public String time;
    public String total_money;
}
