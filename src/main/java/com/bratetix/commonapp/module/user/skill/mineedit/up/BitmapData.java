package com.bratetix.commonapp.module.user.skill.mineedit.up;

import android.graphics.Bitmap;

/**
 * A picture decoded on a background thread, handed to the main thread through EventBus.
 */
public class BitmapData {
    public Bitmap bitmap;
}
