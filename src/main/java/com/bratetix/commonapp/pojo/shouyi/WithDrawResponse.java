/*
 * Adds no fields, so it carries only what ResponseResult holds.
 */
package com.bratetix.commonapp.pojo.shouyi;

import com.bratetix.commonapp.pojo.ResponseResult;

public class WithDrawResponse extends ResponseResult {
}
