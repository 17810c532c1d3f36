/*
 * Compresses a string into a gzip byte array as UTF-8, and decompresses gzip bytes back into a
 * UTF-8 string, entirely in memory.
 */
package lib.util.gzip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip 压缩/解压（UTF-8 文本）
 */
public class GzipUtil {

    public static byte[] compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing finishes the deflater and writes the gzip trailer, so toByteArray must come
            // after it or the output would be truncated.
            gzip.close();
        }
        return out.toByteArray();
    }

    public static String unCompress2String(byte[] bytes) throws IOException {
        // The constructor reads the gzip header right away and throws IOException if the bytes are
        // not gzip.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            // Reads until -1 so that all concatenated gzip members are inflated.
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // Decoding happens once, after all bytes are collected, so multi-byte characters split
        // across buffer boundaries are rebuilt correctly.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
