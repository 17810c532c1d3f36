/*
 * Server result with three text values: money_name, num and sum_money.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

public class MyShareStatisticsResponse extends ResponseResult {
    public String money_name;
    public String num;
    public String sum_money;
}
