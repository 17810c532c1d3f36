/*
 * Response carrying one GroupInfo, with announcement, name and userid, in data.
 */
package com.bratetix.commonapp.pojo.message;

import com.bratetix.commonapp.pojo.ResponseResult;

public class GroupDetailResponse extends ResponseResult {
    public GroupInfo data;
}
