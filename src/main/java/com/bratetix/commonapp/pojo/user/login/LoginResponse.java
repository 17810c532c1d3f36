/*
 * Login result with a token and a User; isRegist reads is_regist by exact match, so null or
 * missing reads as an existing account.
 */
package com.bratetix.commonapp.pojo.user.login;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.User;

public class LoginResponse extends ResponseResult {
    public String token;
    public User user;
    public String is_regist; // "1": the account was created by this login

    public boolean isRegist() {
        return "1".equals(is_regist);
    }
}
