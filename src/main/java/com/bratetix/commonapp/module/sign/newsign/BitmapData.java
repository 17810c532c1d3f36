/*
 * Wraps one decoded Bitmap for delivery from a worker to the main thread.
 */
package com.bratetix.commonapp.module.sign.newsign;

import android.graphics.Bitmap;

/**
 * 后台线程解码好的签到背景图，通过EventBus交给主线程显示
 */
public class BitmapData {
    public Bitmap bitmap;
}
