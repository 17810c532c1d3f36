package com.bratetix.commonapp.module.shop.fragment.guizu;

import android.graphics.Bitmap;

/**
 * Images decoded on a worker thread and handed to the main thread through EventBus: bitmap is the
 * background, bitmap1 the full-size picture. type tells the screen that asked for them (0 the
 * shop, 1 my props).
 */
public class BitmapData {
    public Bitmap bitmap;
    public Bitmap bitmap1;
    public int type;
}
