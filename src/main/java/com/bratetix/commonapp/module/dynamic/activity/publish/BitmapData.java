/*
 * Wraps a single Bitmap field, with no source or size metadata.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.graphics.Bitmap;

/**
 * 后台线程截好的视频帧/封面，通过EventBus交给主线程显示
 */
public class BitmapData {
    public Bitmap bitmap;
}
