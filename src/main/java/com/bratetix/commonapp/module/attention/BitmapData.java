/*
 * Plain holder whose one public bitmap field is the entire event payload.
 */
package com.bratetix.commonapp.module.attention;

import android.graphics.Bitmap;

/**
 * 后台线程解码好的图片，通过EventBus交给主线程显示
 */
public class BitmapData {
    public Bitmap bitmap;
}
