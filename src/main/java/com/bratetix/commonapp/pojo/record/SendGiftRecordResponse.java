/*
 * Response holding SendRecordItem entries under items plus a bullet_count kept as a string.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class SendGiftRecordResponse extends ResponseResult {
    public String bullet_count;
    public ArrayList<SendRecordItem> items;
}
