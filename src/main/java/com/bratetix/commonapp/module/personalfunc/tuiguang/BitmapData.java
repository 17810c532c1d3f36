package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.graphics.Bitmap;

/**
 * A picture decoded on a background thread, handed to the main thread through EventBus.
 */
public class BitmapData {
    public Bitmap bitmap;
}
