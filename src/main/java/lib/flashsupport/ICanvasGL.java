/*
 * The drawing surface that animation drawers target: canvas-style save/restore, transforms, alpha
 * and drawing a bitmap by file path. CanvasGL is the Canvas-backed implementation.
 */
package lib.flashsupport;

import android.graphics.Rect;

/**
 * 动画绘制用的画布
 */
public interface ICanvasGL {

    int getWidth();

    int getHeight();

    void save();

    void restore();

    void translate(float dx, float dy);

    void rotate(float degrees, float px, float py);

    void scale(float sx, float sy);

    /**
     * 后续绘制的透明度，0~255
     */
    void setAlpha(int alpha);

    /**
     * 把矩阵叠加到当前变换上
     */
    void setMatrix(CanvasGL.BitmapMatrix matrix);

    /**
     * 把图片文件 path 的 src 区域画到 dst
     */
    void drawBitmap(String path, Rect src, Rect dst);
}
