// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk; it talks to the WeChat app, which is
// not available here): the request and response types.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
    int COMMAND_LAUNCH_WX_MINIPROGRAM = 19;
}
