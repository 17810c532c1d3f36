package com.bratetix.commonapp.widget.dialog.web;

import android.graphics.Bitmap;

/**
 * The three background pictures of HomeWebTipActivity (top, middle, bottom), decoded on a
 * background thread and posted on EventBus to be shown on the main thread.
 */
public class BitmapData {
    public Bitmap bitmap1;
    public Bitmap bitmap2;
    public Bitmap bitmap3;
}
