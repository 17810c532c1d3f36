package com.bratetix.commonapp.widget.activity.mosaicpic.core.util;

/**
 * Bitmap decoding helpers for the picture editor.
 */
public class BitmapUtils {

    /**
     * The smallest power of two not below the raw reduction, as BitmapFactory only honours powers
     * of two in inSampleSize: 3 gives 4, 1 (or less) gives 1.
     */
    public static int sampleSize(int rawSampleSize) {
        int size = 1;
        while (size < rawSampleSize) {
            size <<= 1;
        }
        return size;
    }
}
