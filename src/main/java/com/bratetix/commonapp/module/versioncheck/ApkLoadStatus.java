/*
 * Event carrying one int; progress 50 means half the package arrived.
 */
package com.bratetix.commonapp.module.versioncheck;

/**
 * 安装包下载进度，0到100
 */
public class ApkLoadStatus {
    public int progress;
}
