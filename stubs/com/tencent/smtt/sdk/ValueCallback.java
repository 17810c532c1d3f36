// Stand-in for the Tencent X5 browser SDK (com.tencent.smtt.sdk; its core is downloaded at run time
// and is not available here): a value handed back to the page, as Android's own ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
    @Override
    void onReceiveValue(T value);
}
