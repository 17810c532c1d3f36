package com.bratetix.commonapp.widget.activity.imagecrop;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the crop screens.
 */
public class IoUtil {

    /**
     * Closes the stream and ignores a failure to close; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
