/*
 * Event carrying a numeric status code plus the update details; being Serializable, it can go into
 * an Intent or Bundle as one extra.
 */
package com.bratetix.commonapp.module.versioncheck;

import java.io.Serializable;

/**
 * 版本检查状态 0请求检查 1没有新版本 2有新版本 3用户关闭了更新页 4开始下载 5安装包已下载好 6下载失败
 */
public class VersionCheckStatus implements Serializable {
    public int status;
    public String mCurrentVersion;
    public String mUpdateVersion;
    public String mVersion_content;
    public String mApkUrl;
    public String mWebUrl;
    public String mApkPath;
    public boolean isForceUpDate;
    public boolean isApkFile;
}
