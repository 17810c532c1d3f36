/*
 * Forwards each successful result from onSuccess to onResponse, which does nothing unless a
 * subclass overrides it.
 */
package lib.okhttp.simple;

/**
 * 只关心结果的回调：成功转给 onResponse，失败转给 onFailure（见 {@link HttpCallback#onError}）。
 */
public class SimpleCallback extends HttpCallback {

    @Override
    public void onSuccess(CallMessage callMessage, String result) {
        onResponse(callMessage, result);
    }

    public void onResponse(CallMessage callMessage, String result) {
    }
}
