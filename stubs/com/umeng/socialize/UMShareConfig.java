// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, a cloud service, not served here):
// the share and sign-in options.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
