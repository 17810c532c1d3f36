package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.graphics.Bitmap;

/**
 * Backgrounds of the earnings pages decoded on a background thread, shared by the pages and handed
 * to the main thread through EventBus.
 */
public class BitmapData {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
}
