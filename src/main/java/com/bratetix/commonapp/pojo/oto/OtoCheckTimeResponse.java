/*
 * Response type that adds no fields of its own to ResponseResult.
 */
package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

public class OtoCheckTimeResponse extends ResponseResult {
}
