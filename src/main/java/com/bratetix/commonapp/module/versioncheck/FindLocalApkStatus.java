package com.bratetix.commonapp.module.versioncheck;

/**
 * 查看本地是否有已下载好的安装包
 */
public class FindLocalApkStatus {
}
