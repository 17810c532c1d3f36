/*
 * Implements ICanvasGL by forwarding transforms and save/restore straight to a wrapped android
 * Canvas. Bitmaps are drawn with one Paint whose alpha carries the current transparency. Decoded
 * bitmaps go into one static LRU cache keyed by file path, so every instance shares them and a new
 * CanvasGL per frame still reuses earlier decodes. BitmapMatrix builds flash-style skew rotations
 * that setMatrix multiplies onto the canvas transform.
 */
package lib.flashsupport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.LruCache;

/**
 * 基于 android.graphics.Canvas 的 {@link ICanvasGL}。图片按路径解码一次后缓存。
 */
public class CanvasGL implements ICanvasGL {

    /**
     * flash 的变换矩阵：倾斜角 skewX、skewY（度）表示的旋转
     */
    public static class BitmapMatrix extends Matrix {

        /**
         * 按 flash 的 skewY（x 轴的旋转）、skewX（y 轴的旋转）设置旋转/倾斜
         */
        public void postRotate(float skewY, float skewX) {
            double ry = Math.toRadians(skewY);
            double rx = Math.toRadians(skewX);
            Matrix m = new Matrix();
            // Row-major 3x3 matrix: the x axis is turned by skewY and the y axis by skewX. When
            // both are equal it is a plain rotation; for example, 90 and 90 give cos 0 and sin 1,
            // so (1, 0) maps to (0, 1).
            m.setValues(new float[]{
                    (float) Math.cos(ry), (float) -Math.sin(rx), 0,
                    (float) Math.sin(ry), (float) Math.cos(rx), 0,
                    0, 0, 1});
            // postConcat applies this rotation after whatever this matrix already holds.
            postConcat(m);
        }
    }

    /**
     * The limit counts pixel bytes through sizeOf: 32 MiB, so a 1024x1024 ARGB_8888 bitmap (4 MiB)
     * uses one eighth of it before the least recently used entries are evicted.
     */
    private static final LruCache<String, Bitmap> BITMAPS = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public CanvasGL(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public int getWidth() {
        return canvas.getWidth();
    }

    @Override
    public int getHeight() {
        return canvas.getHeight();
    }

    @Override
    public void save() {
        canvas.save();
    }

    @Override
    public void restore() {
        canvas.restore();
        // Canvas.restore does not touch the Paint, so alpha goes back to fully opaque here, not to
        // the value it had at the matching save.
        paint.setAlpha(255);
    }

    @Override
    public void translate(float dx, float dy) {
        canvas.translate(dx, dy);
    }

    @Override
    public void rotate(float degrees, float px, float py) {
        canvas.rotate(degrees, px, py);
    }

    @Override
    public void scale(float sx, float sy) {
        canvas.scale(sx, sy);
    }

    @Override
    public void setAlpha(int alpha) {
        // Clamps to 0..255, so 300 becomes 255 and -5 becomes 0.
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
    }

    @Override
    public void setMatrix(BitmapMatrix matrix) {
        // Concatenates onto the current transform instead of replacing it, so it must sit inside
        // save/restore to stay local.
        canvas.concat(matrix);
    }

    @Override
    public void drawBitmap(String path, Rect src, Rect dst) {
        Bitmap bitmap = BITMAPS.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            // A failed decode draws nothing and caches nothing, so a missing file is decoded again
            // on every draw.
            if (bitmap == null) {
                return;
            }
            BITMAPS.put(path, bitmap);
        }
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
