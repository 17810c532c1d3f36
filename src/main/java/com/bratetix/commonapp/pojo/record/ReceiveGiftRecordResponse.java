/*
 * Response holding ReceiveRecordItem entries under items rather than data.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class ReceiveGiftRecordResponse extends ResponseResult {
    public ArrayList<ReceiveRecordItem> items;
}
