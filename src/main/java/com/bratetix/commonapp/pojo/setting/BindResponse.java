/*
 * Response whose data field holds one User object.
 */
package com.bratetix.commonapp.pojo.setting;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

public class BindResponse extends ResponseResult {
    public User data;
}
