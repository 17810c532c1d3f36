package com.bratetix.commonapp.widget.activity.mosaicpic.core.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Where the picture to edit is read from. With options.inJustDecodeBounds set only the size is
 * read and null comes back.
 */
public interface BitmapSource {

    Bitmap decodeBitmap(BitmapFactory.Options options);
}
