/*
 * Carries three decoded bitmaps in a single event, so the screen gets them all in one delivery.
 */
package com.bratetix.commonapp.module.shop.activity.shouhu;

import android.graphics.Bitmap;

/**
 * 后台线程解码好的开守护图片（背景与列表项图），通过EventBus交给主线程显示
 */
public class BitmapData {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
}
