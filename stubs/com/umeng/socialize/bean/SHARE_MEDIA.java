// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, a cloud service, not served here):
// the platforms to share to or sign in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA
}
