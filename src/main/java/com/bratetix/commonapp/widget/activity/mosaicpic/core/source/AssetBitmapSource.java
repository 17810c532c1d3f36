/*
 * Decodes a bitmap from the asset named by a Uri's path, using the caller's decode options. It
 * returns null when the Uri has no path or the asset cannot be opened.
 */
package com.bratetix.commonapp.widget.activity.mosaicpic.core.source;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the picture from the app's assets: "asset:///dir/name.png" opens "dir/name.png".
 */
public class AssetBitmapSource implements BitmapSource {

    private final Context context;
    private final Uri uri;

    public AssetBitmapSource(Context context, Uri uri) {
        // Only the application context is kept, not the context passed in.
        this.context = context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    public Bitmap decodeBitmap(BitmapFactory.Options options) {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        // Asset paths are relative to the assets folder.
        while (path.startsWith("/")) {
            // Every leading slash is removed, so a path such as "//a.png" also becomes "a.png".
            path = path.substring(1);
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed whether decoding succeeded or failed, and a failure to close is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
