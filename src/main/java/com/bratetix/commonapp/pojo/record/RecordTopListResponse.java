/*
 * Response whose data field lists the RecordTopItem tabs.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class RecordTopListResponse extends ResponseResult {
    public ArrayList<RecordTopItem> data;
}
