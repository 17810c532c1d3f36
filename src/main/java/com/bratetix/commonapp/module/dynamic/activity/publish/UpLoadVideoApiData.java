/*
 * Carries either the single-video result or the multi-video tempnames. The cover url is derived
 * from http_address, so "v1.mp4" gives "v1.mp4.jpg".
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.util.ArrayList;

/**
 * 通过api上传视频的结果：单个视频时是tempname和http_address，多个视频时是tempnames
 */
public class UpLoadVideoApiData {
    public String tempname;
    public String http_address;
    public ArrayList<String> tempnames;

    /**
     * 视频封面的地址。封面和视频同名，加上".jpg"，与OSS上传时的封面命名一样。
     */
    public String getCoverHttpAddress() {
        // A null or empty address returns null rather than a bare ".jpg".
        if (http_address == null || http_address.length() == 0) {
            return null;
        }
        return http_address + ".jpg";
    }
}
