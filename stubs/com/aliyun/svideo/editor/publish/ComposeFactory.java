// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): makes the composer. The native composer is not available, so every compose fails at
// once: it returns an error code and reports it through onComposeError.
package com.aliyun.svideo.editor.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideosdk.editor.AliyunICompose;
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;

public final class ComposeFactory {
    public static final ComposeFactory INSTANCE = new ComposeFactory();

    /** The error code of a compose that could not start. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private ComposeFactory() {
    }

    public AliyunICompose getInstance() {
        return new AliyunICompose() {
            private final Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void init(Context context) {
            }

            @Override
            public int compose(String projectPath, String outputPath, AliyunIComposeCallBack callback) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onComposeError(ERROR_NOT_AVAILABLE));
                }
                return ERROR_NOT_AVAILABLE;
            }

            @Override
            public void cancelCompose() {
                mainHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void release() {
                mainHandler.removeCallbacksAndMessages(null);
            }
        };
    }
}
