/*
 * Turns ViewPager's horizontal paging into vertical paging. A VerticalTransformer, installed at
 * construction, moves each page from its horizontal slot to a vertical one. Each touch event has
 * its x and y scaled and swapped before ViewPager sees it, so an up-down drag reads as a
 * left-right drag. With scrolling disabled, both touch hooks return false and only code can turn
 * pages.
 */
package lib.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import lib.viewpager.transformer.VerticalTransformer;

/**
 * 上下滑动翻页的 ViewPager：页面按纵向排列（{@link VerticalTransformer}），手势的 x、y 对调后交给 ViewPager。
 * {@link #setCanScroll}(false) 时不响应手指滑动，只能用代码翻页。
 */
public class VerticalViewPager extends ViewPager {

    private boolean canScroll = true;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new VerticalTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 把手势的 x、y 按本控件的宽高对调
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // The touch keeps its relative place along the other axis. Example: on a 1080×1920 view, a
        // touch at (540, 480) becomes (270, 960). The event is changed in place and returned.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps back because the same event goes on to child views when it is not intercepted, and
        // they need its original coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canScroll) {
            return false;
        }
        return super.onTouchEvent(swapXY(ev));
    }
}
