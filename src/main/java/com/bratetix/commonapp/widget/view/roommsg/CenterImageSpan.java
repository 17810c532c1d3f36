/*
 * ImageSpan that draws its drawable as a square sized to the font's line height, centred
 * vertically in the line. getSize records that height in the shared size field and draw uses it,
 * so draw reflects the last paint that was measured with font metrics. Until such a measurement,
 * the size stays 30.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {

    /**
     * Shared between getSize, which writes it, and draw, which reads it for both width and height.
     */
    private int size = 30;

    public CenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public CenterImageSpan(Drawable d) {
        super(d);
    }

    public CenterImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public CenterImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public CenterImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public CenterImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public CenterImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public CenterImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public CenterImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public CenterImageSpan(Bitmap b) {
        super(b);
    }

    /**
     * Forces square bounds, then shifts the canvas so the image sits midway between top and
     * bottom. Example: top 0, bottom 40 and size 30 give middle 5. With ALIGN_BASELINE the image
     * moves up further by the font descent. save and restore keep the translation from carrying
     * over to later drawing.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();

        d.setBounds(0, 0, size, size);

        canvas.save();
        int middle = (bottom - top - d.getBounds().bottom) / 2 + top;
        int transy = middle;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transy = middle - paint.getFontMetricsInt().descent;
        }
        canvas.translate(x, transy);
        d.draw(canvas);
        canvas.restore();
    }

    /**
     * Reports the span width as bottom minus top of the paint's metrics and stores it for draw;
     * for example, top -28 and bottom 8 give 36. The parameter is only reassigned locally, so the
     * caller's fm object is not filled in. With a null fm the superclass size is returned and the
     * field is unchanged.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            fm = paint.getFontMetricsInt();
            size = fm.bottom - fm.top;
            return size;
        }

        return super.getSize(paint, text, start, end, fm);
    }
}
