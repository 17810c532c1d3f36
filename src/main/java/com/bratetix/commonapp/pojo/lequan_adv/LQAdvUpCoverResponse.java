/*
 * Returns a single cover string on top of ResponseResult.
 */
package com.bratetix.commonapp.pojo.lequan_adv;

import com.bratetix.commonapp.pojo.ResponseResult;

public class LQAdvUpCoverResponse extends ResponseResult {
    public String cover;
}
