/*
 * Adds a single String payload, data, to the fields of ResponseResult.
 */
package com.bratetix.commonapp.pojo;

public class StringResponse extends ResponseResult {
    public String data;
}
