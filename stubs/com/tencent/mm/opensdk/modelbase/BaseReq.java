// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk; it talks to the WeChat app, which is
// not available here): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
