/*
 * Wraps a list of ChargeRecordItem records in data over ResponseResult.
 */
package com.bratetix.commonapp.pojo.balance;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ChargeRecordResponse extends ResponseResult {
    public ArrayList<ChargeRecordItem> data;
}
