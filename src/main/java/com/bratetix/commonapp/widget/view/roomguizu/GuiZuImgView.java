/*
 * Image view that shows a badge bitmap for a numeric level given as text, and hides itself when
 * the level cannot be parsed or is not positive. Bitmaps come from the shared BitmapCache, looked
 * up by drawable id.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

public class GuiZuImgView extends AppCompatImageView {
    public GuiZuImgView(Context context) {
        super(context);
    }

    public GuiZuImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GuiZuImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any parse failure, including a null string, falls back to -1 and so hides the view. For
     * example "abc" becomes -1 and the view is GONE, while "3" becomes 3.
     */
    public void setGuiZuLevel(String guiZuLevel) {
        try {
            int level = Integer.valueOf(guiZuLevel);
            setGuiZuLevel(level);
        } catch (NumberFormatException e) {
            setGuiZuLevel(-1);
        }
    }

    /**
     * Levels 1 to 6 map to guibin1 to guibin6, and any level above 6 reuses guibin1, so "9" shows
     * the same image as "1". Zero and negative levels set GONE without touching the current image.
     */
    private void setGuiZuLevel(int guiZuLevel) {
        if (guiZuLevel <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            if (guiZuLevel == 1) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin1));
            } else if (guiZuLevel == 2) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin2));
            } else if (guiZuLevel == 3) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin3));
            } else if (guiZuLevel == 4) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin4));
            } else if (guiZuLevel == 5) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin5));
            } else if (guiZuLevel == 6) {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin6));
            } else {
                setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.guibin1));
            }
        }
    }
}
