/*
 * Static bitmap helpers for decoding from resources or files, reading image size from the header
 * only, saving to PNG or JPEG, and re-encoding a file as a JPEG under a size limit.
 */
package lib.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @category 图片辅助类。普通版本按 RGB_565 解码以省内存，HD 版本按 ARGB_8888 解码。
 */
public class BitmapUtil {

    public static Bitmap resToBitmap(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha; ARGB_8888 uses 4 bytes per pixel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap resToBitmapHD(Resources res, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // BitmapFactory returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getBitmapHD(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 图片文件的宽高（只读文件头，不解码像素）
     *
     * @return {宽, 高}
     */
    public static int[] getPicWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * 保存图片：.png 结尾存 PNG，其它存质量 100 的 JPEG。上级目录不存在时创建。
     */
    public static void storeImage(Bitmap bitmap, String path) throws FileNotFoundException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension check ignores case, so ".PNG" also saves as PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            // A false return from compress is reported as FileNotFoundException, so callers handle
            // a single exception type.
            if (!bitmap.compress(format, 100, out)) {
                throw new FileNotFoundException(path);
            }
            out.flush();
        } catch (IOException e) {
            // 写入失败时文件可能不完整
            throw new FileNotFoundException(path);
        } finally {
            // Errors on close are swallowed; the file may be left partly written.
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 把图片压成不超过 maxSizeKB 的 JPEG：先把边长缩到不超过 1920，再逐步降低质量（最低 10）。
     *
     * @param deleteSrc 压缩后是否删除原图
     * @throws FileNotFoundException 原图不存在或无法解码，或目标文件无法写入
     */
    public static void sizeCompress(String srcPath, String destPath, int maxSizeKB, boolean deleteSrc) throws FileNotFoundException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        // The bounds decode yields a non-positive size when the file is missing or is not an
        // image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new FileNotFoundException(srcPath);
        }
        int sample = 1;
        // Finds the power-of-two sample size that brings the long side to 1920 or less. Example:
        // for 4000×3000, 4000 and 2000 are both above 1920, so the sample is 4 and the decoded
        // image is about 1000×750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > 1920) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new FileNotFoundException(srcPath);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality steps down by 10 to a floor of 10, and the loop stops there even if the output
        // is still too large. 1024L keeps the limit from overflowing an int.
        while (bytes.size() > maxSizeKB * 1024L && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        // The encoded bytes are already in memory, so the bitmap is freed before the file write.
        bitmap.recycle();
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dest);
        try {
            bytes.writeTo(out);
        } catch (IOException e) {
            throw new FileNotFoundException(destPath);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
        // If source and destination are the same path, deleting would remove the file just
        // written, so equal paths skip the delete.
        if (deleteSrc && !srcPath.equals(destPath)) {
            new File(srcPath).delete();
        }
    }
}
