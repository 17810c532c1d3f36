// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk; it talks to the WeChat app, which is
// not available here): a response from WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
