package com.bratetix.commonapp.module.shop.fragment.vipnew;

import android.graphics.Bitmap;

/**
 * Images decoded on a worker thread and handed to the main thread through EventBus: bitmap is the
 * background, bitmap1 the picture without background. type tells the screen that asked for them.
 */
public class BitmapData {
    public Bitmap bitmap;
    public Bitmap bitmap1;
    public int type;
}
