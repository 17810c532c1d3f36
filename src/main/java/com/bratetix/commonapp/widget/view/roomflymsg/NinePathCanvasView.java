/*
 * Draws one rectangular region of a bitmap stretched to fill the whole view. setNinePath stores
 * the bitmap and the source region and requests a redraw. onDraw then scales that region to the
 * canvas size, and skips drawing when no bitmap is set or the bitmap has been recycled.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class NinePathCanvasView extends View {
    private Bitmap bitmap;
    private Rect srcRect;
    private RectF dstRect;

    public NinePathCanvasView(Context context) {
        super(context);
    }

    public NinePathCanvasView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NinePathCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public NinePathCanvasView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rect.set takes left, top, right, bottom, so a call with (10, 5, 40, 20) selects the 30×15
     * region from x 10 to 40 and y 5 to 20.
     */
    public void setNinePath(Bitmap bitmap, int left, int top, int width, int height) {
        this.bitmap = bitmap;
        if (srcRect == null) {
            srcRect = new Rect();
        }
        if (dstRect == null) {
            dstRect = new RectF();
        }
        srcRect.set(left, top, width, height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dstRect is allocated only in setNinePath, so this check also keeps dstRect from being
        // used before it exists.
        if (bitmap == null) {
            return;
        }

        // A recycled bitmap cannot be drawn, so nothing is painted until a live bitmap is set.
        if (bitmap.isRecycled()) {
            return;
        }

        // Reset on every draw to the current canvas size, so the region stretches to fill it even
        // when the aspect ratios differ.
        dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
    }
}
