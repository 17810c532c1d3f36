/*
 * Wraps one decoded Bitmap for delivery from a worker to the main thread.
 */
package com.bratetix.commonapp.module.shop.activity.fansgroup;

import android.graphics.Bitmap;

/**
 * 后台线程解码好的加入粉丝团背景图，通过EventBus交给主线程显示
 */
public class BitmapData {
    public Bitmap bitmap;
}
