/*
 * Draws its glyphs slightly heavier than normal by stroking them as well as filling them.
 */
package lib.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class MediumBoldTextView extends TextView {
    public MediumBoldTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Set before the base class draws, so a 1.25 px stroke thickens every glyph edge; the
        // paint keeps these settings afterwards.
        float width = 1.25f;
        TextPaint paint = this.getPaint();
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(c);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediumBoldTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
