/*
 * Event with the package size in bytes, plus helpers converting it to megabytes.
 */
package com.bratetix.commonapp.module.versioncheck;

import lib.util.StringUtil;

/**
 * 安装包大小(字节)，isexist表示本地已有下载完整的安装包
 */
public class ApkSizeData {
    public boolean isexist;
    public int size;

    public float getSizeMBFloat() {
        // Cast first so 1572864 bytes gives 1.5, not the 1 of integer division.
        return (float) size / (1024 * 1024);
    }

    public String getSizeMB() {
        return StringUtil.formatDecimal(getSizeMBFloat(), "0.00") + "M";
    }
}
