/*
 * Carries one uploaded file's file, http_address and url strings.
 */
package com.bratetix.commonapp.pojo.file;

import com.bratetix.commonapp.pojo.ResponseResult;

public class UpLoadFileResponse extends ResponseResult {
    public String file;
    public String http_address;
    public String url;
}
