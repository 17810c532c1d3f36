/*
 * Holds a room red-pack server reply: the amount received, and that amount as text.
 */
package com.bratetix.commonapp.module.room;

import com.bratetix.commonapp.pojo.ResponseResult;

public class GetRoomRedPackResponse extends ResponseResult {
    public double get_money;

    public String getMoneyTxt() {
        return String.valueOf(get_money);
    }
}
