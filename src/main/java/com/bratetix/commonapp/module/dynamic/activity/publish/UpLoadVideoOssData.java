/*
 * Carries only the OSS file name of the uploaded video.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

/**
 * 通过阿里云OSS上传视频成功，tempname是OSS上的文件名
 */
public class UpLoadVideoOssData {
    public String tempname;
}
