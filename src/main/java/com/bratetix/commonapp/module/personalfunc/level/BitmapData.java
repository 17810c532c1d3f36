package com.bratetix.commonapp.module.personalfunc.level;

import android.graphics.Bitmap;

/**
 * Pictures of the level page decoded on a background thread, handed to the main thread through
 * EventBus.
 */
public class BitmapData {
    public Bitmap bitmap;
    public Bitmap leveldetailBM;
}
