package com.bratetix.commonapp.module.personalfunc.shangjia;

import android.graphics.Bitmap;

/**
 * Pictures of the merchant application decoded on a background thread, handed to the main thread
 * through EventBus.
 */
public class YuShangNextBitmapData {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
}
