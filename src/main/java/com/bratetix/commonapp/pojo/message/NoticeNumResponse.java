/*
 * Response whose data is a single string, kept unparsed rather than as a number.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

public class NoticeNumResponse extends ResponseResult {
    public String data;
}
