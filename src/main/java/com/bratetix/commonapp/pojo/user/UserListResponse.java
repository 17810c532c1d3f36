/*
 * Server result whose data holds the User list.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class UserListResponse extends ResponseResult {
    public ArrayList<User> data;
}
