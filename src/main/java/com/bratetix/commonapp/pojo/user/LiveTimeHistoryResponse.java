/*
 * Server result whose data object holds a single total_time text.
 */
package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;

public class LiveTimeHistoryResponse extends ResponseResult {
    public History data;

    /**
     * Static nested, so it can be created without an outer response instance.
     */
    public static class History implements Serializable {
        public String total_time;
    }
}
