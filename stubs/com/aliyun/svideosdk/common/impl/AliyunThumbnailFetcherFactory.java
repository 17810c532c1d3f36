// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): makes thumbnail fetchers. The native decoder is not available, so every request
// fails through onError.
package com.aliyun.svideosdk.common.impl;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;

public class AliyunThumbnailFetcherFactory {
    private static final int ERROR_NOT_AVAILABLE = -1;

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new AliyunIThumbnailFetcher() {
            private final Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public int addVideoSource(String path, long startTime, long endTime, long overlapTime) {
                return ERROR_NOT_AVAILABLE;
            }

            @Override
            public int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
                return ERROR_NOT_AVAILABLE;
            }

            @Override
            public int requestThumbnailImage(long[] times, OnThumbnailCompletion callback) {
                if (callback != null) {
                    mainHandler.post(() -> callback.onError(ERROR_NOT_AVAILABLE));
                }
                return ERROR_NOT_AVAILABLE;
            }

            @Override
            public void release() {
                mainHandler.removeCallbacksAndMessages(null);
            }
        };
    }
}
