/*
 * Server result whose nested data object carries a single roomnumber text.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class UserOnMicResponse extends ResponseResult {
    public UserMicInfo data;

    public static class UserMicInfo implements Serializable {
        public String roomnumber;
    }
}
