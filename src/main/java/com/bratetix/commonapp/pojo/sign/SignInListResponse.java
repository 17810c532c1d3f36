/*
 * Server result with a message and usersign_time as a list of Long values.
 */
package com.bratetix.commonapp.pojo.sign;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class SignInListResponse extends ResponseResult {
    public String message;
    public ArrayList<Long> usersign_time;
}
