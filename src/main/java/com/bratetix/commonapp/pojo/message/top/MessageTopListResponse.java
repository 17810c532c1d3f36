/*
 * Response whose data field lists the MessageTopItem tabs to display.
 */
package com.bratetix.commonapp.pojo.message.top;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class MessageTopListResponse extends ResponseResult {
    public ArrayList<MessageTopItem> data;
}
