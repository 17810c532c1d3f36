/*
 * Wraps one decoded Bitmap so it can be posted from a worker to the main thread.
 */
package com.bratetix.commonapp.module.search.activity;

import android.graphics.Bitmap;

/**
 * 星座匹配页的背景图，后台解码后交给主线程
 */
public class StarBitmapData {
    public Bitmap bitmap;
}
