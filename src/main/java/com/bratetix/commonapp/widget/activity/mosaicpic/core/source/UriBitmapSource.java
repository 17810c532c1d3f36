package com.bratetix.commonapp.widget.activity.mosaicpic.core.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Reads the picture from the file that a "file" (or path-carrying "content") Uri names.
 */
public class UriBitmapSource implements BitmapSource {

    private final Uri uri;

    public UriBitmapSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
