/*
 * Bundles two bitmaps so a receiver gets background and code in one object.
 */
package com.bratetix.commonapp.module.qrcode;

import android.graphics.Bitmap;

/**
 * bitmap是背景图，bitmap1是生成的二维码
 */
public class CodeBitmapData {
    public Bitmap bitmap;
    public Bitmap bitmap1;
}
