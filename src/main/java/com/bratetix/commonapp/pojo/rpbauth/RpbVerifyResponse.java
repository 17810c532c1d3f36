/*
 * Response carrying a token string, returned unchanged by getToken.
 */
package com.bratetix.commonapp.pojo.rpbauth;

import com.bratetix.commonapp.pojo.ResponseResult;

public class RpbVerifyResponse extends ResponseResult {
    public String token;

    public String getToken() {
        return token;
    }
}
