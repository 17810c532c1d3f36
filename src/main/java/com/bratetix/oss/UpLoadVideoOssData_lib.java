package com.bratetix.oss;

import java.io.Serializable;

/**
 * 上传到 OSS 的文件：上传成功后作为事件发出
 */
public class UpLoadVideoOssData_lib implements Serializable {
    /**
     * 文件在 OSS 目录下的文件名
     */
    public String tempname;
    /**
     * 封面的文件名（有封面时为 tempname + ".jpg"）
     */
    public String tempnamecover;
}
