/*
 * Wraps a single JiaZuDetail in data over the ResponseResult fields.
 */
package com.bratetix.commonapp.pojo.clan;

import com.bratetix.commonapp.pojo.ResponseResult;

public class JiaZuDetailResponse extends ResponseResult {
    public JiaZuDetail data;
}
