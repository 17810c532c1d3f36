/*
 * Draws the image clipped to the alpha of a mask drawable. The mask is drawn into an offscreen
 * layer, then the image is drawn in a second layer with a SRC_IN paint, so only pixels over the
 * opaque parts of the mask survive the merge. Optionally the result is kept in a view-sized
 * bitmap, which is rebuilt whenever cacheValid is cleared by an image, mask, size or drawable
 * change. When clipping is off, no mask exists or the view has no size, the view draws as a plain
 * ImageView. In every case the border oval is drawn last.
 */
package lib.shapeview.xfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按形状裁剪图片的 ImageView（如圆形头像）。形状取自 {@link #setBgSrcDrawable} 给的图形，没有时取背景
 * （如 setBackgroundResource 设的圆形 shape）：图片只在形状不透明的地方显示（PorterDuff SRC_IN）。
 * {@link #setNeedXfer}(false) 时按普通 ImageView 显示。可在外圈画一圈边框。
 */
public class XfermodeImageView extends AppCompatImageView {

    private boolean needXfer = true;
    /**
     * Caching is off by default, so the mask and image are composited on every draw.
     */
    private boolean needDrawCache = false;
    private Drawable bgSrcDrawable;
    private float borderWidth = 0;
    private int borderColor = 0;

    private final Paint xferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();
    private Bitmap cacheBitmap;
    /**
     * Whether cacheBitmap currently holds the clipped image for the present image, mask and size.
     */
    private boolean cacheValid = false;

    public XfermodeImageView(Context context) {
        super(context);
        init();
    }

    public XfermodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XfermodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // SRC_IN keeps the source only where the destination (the mask) has alpha, scaled by that
        // alpha.
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 是否按形状裁剪，默认 true
     */
    public void setNeedXfer(boolean needXfer) {
        // The view redraws only on a real change.
        if (this.needXfer != needXfer) {
            this.needXfer = needXfer;
            invalidateCache();
        }
    }

    /**
     * 是否把裁剪后的结果缓存成位图（图片不变时重绘更快）
     */
    public void setNeedDrawCache(boolean needDrawCache) {
        this.needDrawCache = needDrawCache;
        if (!needDrawCache && cacheBitmap != null) {
            // Turning caching off frees the bitmap. Turning it on creates the bitmap lazily in
            // onDraw.
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        invalidateCache();
    }

    /**
     * 裁剪用的形状
     */
    public void setBgSrcDrawable(Drawable drawable) {
        this.bgSrcDrawable = drawable;
        invalidateCache();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        // The border is drawn outside the cache, so a plain invalidate is enough.
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        invalidateCache();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        invalidateCache();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        invalidateCache();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        invalidateCache();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old bitmap has the old size; recycling it makes onDraw create one that matches the
        // new w and h.
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        invalidateCache();
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        super.invalidateDrawable(dr);
        // 动图等图片内容变化时缓存失效
        cacheValid = false;
    }

    private void invalidateCache() {
        cacheValid = false;
        invalidate();
    }

    private Drawable getMask() {
        // Without an explicit mask, the view's background is used as the shape.
        return bgSrcDrawable != null ? bgSrcDrawable : getBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable mask = getMask();
        int w = getWidth();
        int h = getHeight();
        if (!needXfer || mask == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            drawBorder(canvas);
            return;
        }
        if (needDrawCache) {
            // The isRecycled check also covers a bitmap that was recycled elsewhere.
            if (cacheBitmap == null || cacheBitmap.isRecycled()) {
                cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                cacheValid = false;
            }
            if (!cacheValid) {
                // The bitmap is cleared to transparent first, so pixels left from the previous
                // render cannot show outside the mask.
                cacheBitmap.eraseColor(0);
                drawMasked(new Canvas(cacheBitmap), mask, w, h);
                cacheValid = true;
            }
            // A null paint draws the cached pixels unchanged.
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        } else {
            drawMasked(canvas, mask, w, h);
        }
        drawBorder(canvas);
    }

    private void drawMasked(Canvas canvas, Drawable mask, int w, int h) {
        // The outer layer isolates the mask and image from what is already on the canvas, so
        // SRC_IN composites only against the mask.
        int layer = canvas.saveLayer(0, 0, w, h, null);
        mask.setBounds(0, 0, w, h);
        mask.draw(canvas);
        // The image is drawn normally inside this layer; the layer's SRC_IN paint applies when the
        // layer is merged back onto the mask.
        int imageLayer = canvas.saveLayer(0, 0, w, h, xferPaint);
        super.onDraw(canvas);
        // The restore order matters: the inner layer merges the image onto the mask first, then
        // the outer layer merges the result onto the canvas.
        canvas.restoreToCount(imageLayer);
        canvas.restoreToCount(layer);
    }

    private void drawBorder(Canvas canvas) {
        // A non-positive width or a zero (fully transparent) colour draws no border.
        if (borderWidth <= 0 || borderColor == 0) {
            return;
        }
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // A stroke is centred on its path, so the oval is inset by half the width to keep the
        // whole stroke inside the view. Example: width 4 on a 100×100 view gives an oval from 2 to
        // 98.
        float half = borderWidth / 2f;
        borderRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(borderRect, borderPaint);
    }
}
