/*
 * Response carrying rpbStatusCode unparsed as a string, returned as-is by its getter.
 */
package com.bratetix.commonapp.pojo.rpbauth;

import com.bratetix.commonapp.pojo.ResponseResult;

public class RpbResultResponse extends ResponseResult {
    public String rpbStatusCode;

    /**
     * "1": the identity check passed.
     */
    public String getRpbStatusCode() {
        return rpbStatusCode;
    }
}
