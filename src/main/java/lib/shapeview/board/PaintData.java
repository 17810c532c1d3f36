/*
 * Holds one recorded board operation, either a stroke (a paint plus a path) or a block of text (a
 * TextPaint, the string, a wrap width and a top-left offset), and replays it onto a canvas.
 */
package lib.shapeview.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.Serializable;

public class PaintData implements Serializable {
    public Paint mPaint;
    public Path mPath;
    public int mMode;

    public String mText;
    public int mWidth;
    public float mOffX, mOffY;

    /**
     * Used for pen and eraser strokes alike: both get MODE_PEN and differ only by the CLEAR
     * transfer mode in their paint.
     */
    public PaintData(Paint paint, Path path){
        this.mPaint=paint;
        this.mPath=path;
        this.mMode=BoardView.MODE_PEN;
    }

    public PaintData(Paint paint, Path path, String text, int width, float leftstart, float centerstart, int mode) {
        this.mPaint = paint;
        this.mPath = path;
        this.mText = text;
        this.mWidth = width;
        this.mOffX = leftstart;
        this.mOffY = centerstart;
        this.mMode = mode;
    }

    public void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        if (mMode == BoardView.MODE_TEXT) {
            // StaticLayout wraps the text at mWidth with normal line spacing. The canvas is
            // translated to the offset and back, so later draws on it are not shifted. Text
            // entries without a TextPaint are skipped.
            if (mPaint != null && mText != null && (mPaint instanceof TextPaint)) {
                // 文本要逐行逐行
                canvas.translate(mOffX, mOffY);
                StaticLayout layout = new StaticLayout(
                        mText,
                        (TextPaint) mPaint,
                        mWidth,
                        Layout.Alignment.ALIGN_NORMAL,
                        1.0f,
                        0.0f,
                        false);
                layout.draw(canvas);
                canvas.translate(-mOffX, -mOffY);
            }
        } else {
            if (mPath != null && mPaint != null) {
                canvas.drawPath(mPath, mPaint);
            }
        }
    }
}
