/*
 * A LinearSmoothScroller that stops with the target item's start edge aligned to the list's start
 * on both axes, at a speed taken from setSpeed or getSpeed.
 */
package lib.recyclerview.helper;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 平滑滚动到指定 item，并让它停在列表顶部（横向时停在最左）。
 * 速度优先取 {@link #setSpeed(float)} 设置的正值，否则由 {@link #getSpeed()} 给出：每英寸像素滚动所用的毫秒数，不大于 0 时用默认速度。
 */
public abstract class SmoothItemToTopScroller extends LinearSmoothScroller {

    private float speed;

    public SmoothItemToTopScroller(Context context) {
        super(context);
    }

    public abstract float getSpeed();

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // A positive value from setSpeed wins, then getSpeed. A value that is still not positive
        // falls back to the base scroller's speed.
        float s = speed > 0 ? speed : getSpeed();
        if (s <= 0) {
            return super.calculateSpeedPerPixel(displayMetrics);
        }
        // Converts milliseconds per inch into milliseconds per pixel. Example: 25 ms per inch on a
        // 480 dpi screen gives about 0.052 ms per pixel.
        return s / displayMetrics.densityDpi;
    }
}
