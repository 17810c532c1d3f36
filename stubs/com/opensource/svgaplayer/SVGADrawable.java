// Stand-in for SVGAPlayer (com.opensource.svgaplayer, not served here): draws one frame of an
// SVGAVideoEntity, fitted into the drawable's bounds.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Only bitmaps are drawn here, with no vector shapes. Each sprite's image for the current frame is
 * drawn through that frame's transform, at its alpha capped at one, with the whole movie scaled
 * uniformly and centred in the bounds. A sprite with no such frame, no image, or no alpha, width
 * or height is skipped.
 */
public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private int currentFrame;
    private boolean cleared;

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    SVGAVideoEntity getVideoItem() {
        return videoItem;
    }

    void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    void setCleared(boolean cleared) {
        if (this.cleared != cleared) {
            this.cleared = cleared;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(videoItem.width);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(videoItem.height);
    }

    @Override
    public void draw(Canvas canvas) {
        if (cleared) {
            return;
        }
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        float scale = Math.min(bounds.width() / videoItem.width, bounds.height() / videoItem.height);
        int save = canvas.save();
        canvas.translate(bounds.left + (bounds.width() - videoItem.width * scale) / 2f,
                bounds.top + (bounds.height() - videoItem.height * scale) / 2f);
        canvas.scale(scale, scale);
        RectF dst = new RectF();
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            if (currentFrame >= sprite.frames.size()) {
                continue;
            }
            SVGAVideoEntity.Frame frame = sprite.frames.get(currentFrame);
            Bitmap bitmap = videoItem.images.get(sprite.imageKey);
            if (bitmap == null || frame.alpha <= 0f || frame.layoutWidth <= 0f || frame.layoutHeight <= 0f) {
                continue;
            }
            int spriteSave = canvas.save();
            canvas.concat(frame.transform);
            dst.set(frame.x, frame.y, frame.x + frame.layoutWidth, frame.y + frame.layoutHeight);
            paint.setAlpha(Math.round(Math.min(1f, frame.alpha) * 255));
            canvas.drawBitmap(bitmap, null, dst, paint);
            canvas.restoreToCount(spriteSave);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
