/*
 * Adds one field, roomnumber, as a String to ResponseResult.
 */
package com.bratetix.commonapp.pojo.chat;

import com.bratetix.commonapp.pojo.ResponseResult;

public class TicketCheckResponse extends ResponseResult {
    public String roomnumber;
}
