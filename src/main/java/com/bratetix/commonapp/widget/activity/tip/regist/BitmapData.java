package com.bratetix.commonapp.widget.activity.tip.regist;

import android.graphics.Bitmap;

/**
 * The tip picture decoded on a background thread, posted on EventBus to be shown on the main
 * thread.
 */
public class BitmapData {
    public Bitmap bitmap;
}
