/*
 * Captures the URL of a Call's request as text; requestUrl stays null when the Call is null.
 */
package lib.okhttp.simple;

import okhttp3.Call;

/**
 * 回调里带回的请求信息
 */
public class CallMessage {
    /**
     * 请求的完整地址
     */
    public String requestUrl;

    public CallMessage(Call call) {
        if (call != null) {
            requestUrl = call.request().url().toString();
        }
    }
}
