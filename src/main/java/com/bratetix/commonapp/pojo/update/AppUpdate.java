package com.bratetix.commonapp.pojo.update;

import com.bratetix.commonapp.pojo.ResponseResult;

public class AppUpdate extends ResponseResult {
    public String android_update_info;
    public String url;
    public String version;
    public String force; // "1": the update must be installed

    public String getWebUrl() {
        return url;
    }

    /**
     * A url that ends in .apk is downloaded and installed; any other one is opened in a browser.
     */
    public boolean isApk() {
        return url != null && url.toLowerCase().endsWith(".apk");
    }

    public boolean isForceUpdate() {
        return "1".equals(force);
    }
}
