/*
 * A RelativeLayout holding a BannerViewPager that fills it and a row of indicator dots, pinned
 * bottom-centre by default. Pager positions pass through toReal before they reach the dots, the
 * outside listener and getCurrentItem; setCurrentItem maps the other way, so callers only see data
 * positions. When looping, the pager runs over a BannerAdapter's enlarged count and starts from
 * the middle. Auto-turning is a Runnable reposted on a main-thread Handler. canTurn records that
 * startTurning is in effect, and turning records whether the task may advance now; touch-down
 * clears turning and touch-up restores it.
 */
package lib.viewpager.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import lib.viewpager.banner.adapter.BannerAdapter;
import lib.viewpager.transformer.VerticalTransformer;

/**
 * 轮播控件：一个 ViewPager 加一排页面指示点。可循环（{@link #setCanLoop}，适配器为
 * {@link BannerAdapter} 时有效）、自动翻页（{@link #startTurning}）、禁止手指滑动（{@link #setCanScroll}）。
 * 对外的页码（setCurrentItem、getCurrentItem、翻页回调）都是数据位置。
 */
public class ConvenientBanner extends RelativeLayout {

    /**
     * 指示点的位置
     */
    public enum PageIndicatorAlign {
        TOP, BOTTOM, CENTER_HORIZONTAL
    }

    /**
     * 指示点的排列方向
     */
    public enum PageIndicatorOrientation {
        HORIZONTAL
    }

    /**
     * Values for setScrollOrientation; any value other than SCROLL_VERTICAL gives horizontal
     * paging.
     */
    private static final int SCROLL_HORIZONTAL = 0;
    private static final int SCROLL_VERTICAL = 1;

    private final BannerViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final ArrayList<ImageView> indicators = new ArrayList<>();
    /**
     * Resource ids: index 0 for unselected dots and index 1 for the selected one. updateIndicators
     * does nothing while this holds fewer than two entries.
     */
    private int[] indicatorDrawables;
    private int indicatorMargin = 0;

    private PagerAdapter adapter;
    private boolean canLoop = false;
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Bound to the main looper so turnTask runs on the UI thread, where the pager may be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long turningInterval;
    private boolean turning = false;
    /**
     * canTurn stays set from startTurning until stopTurning; the touch and attach handlers only
     * restart the task while it is set.
     */
    private boolean canTurn = false;
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // A task already dequeued after stopTurning, or during a touch, stops here without
            // posting itself again.
            if (!turning || adapter == null) {
                return;
            }
            int count = adapter.getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page it jumps without animation to the start. That is page 0
                // without looping; with looping it is the middle page, which shows data position
                // 0.
                if (next >= count) {
                    viewPager.setCurrentItem(firstLoopPosition(), false);
                } else {
                    viewPager.setCurrentItem(next, true);
                }
            }
            // Reposts itself even with zero or one page, so the task keeps ticking until it is
            // stopped or the view is detached.
            handler.postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        viewPager = new BannerViewPager(context);
        viewPager.setId(generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        // 8 dp in pixels, e.g. 24 px at density 3.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicatorLayout, lp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    // Positions are reduced to data positions; e.g. when looping over 5 items,
                    // pager position 1502 is reported as 2.
                    pageChangeListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = toReal(position);
                updateIndicators(real);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // Loop mode reaches the adapter before the adapter is attached, so the pager's first read
        // of the count already sees the enlarged value.
        if (adapter instanceof BannerAdapter) {
            ((BannerAdapter<?, ?>) adapter).setCanLoop(canLoop);
        }
        viewPager.setAdapter(adapter);
        // Starting in the middle when looping lets the user swipe backwards at once; otherwise
        // this is page 0.
        viewPager.setCurrentItem(firstLoopPosition(), false);
        // Both start pages show data position 0, so dot 0 is the selected one.
        updateIndicators(0);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        // Replaces any transformer, including the vertical one from setScrollOrientation; true
        // asks ViewPager to draw pages in reverse order.
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * 是否循环（最后一页之后是第一页）。只对 {@link BannerAdapter} 有效。
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (adapter instanceof BannerAdapter) {
            // Reads the data position before the count changes and restores it afterwards, so the
            // same item stays on screen; e.g. at data position 2, turning looping on lands on the
            // middle page plus 2.
            int current = getCurrentItem();
            ((BannerAdapter<?, ?>) adapter).setCanLoop(canLoop);
            setCurrentItem(current);
        }
    }

    /**
     * 是否允许手指滑动翻页
     */
    public void setCanScroll(boolean canScroll) {
        viewPager.canScroll = canScroll;
    }

    /**
     * 翻页方向：0 横向，1 纵向
     */
    public void setScrollOrientation(int orientation) {
        // Switching to horizontal sets no transformer, which also drops one given through
        // setPageTransformer.
        viewPager.vertical = orientation == SCROLL_VERTICAL;
        viewPager.setPageTransformer(true, viewPager.vertical ? new VerticalTransformer() : null);
    }

    /**
     * 跳到某条数据的页
     */
    public void setCurrentItem(int position) {
        int count = getRealCount();
        // With no adapter or no data there is nothing to select.
        if (count <= 0) {
            return;
        }
        if (isLooping()) {
            // The position is reduced modulo the data count and offset from the middle; e.g. with
            // 5 items, position 7 gives middle + 2. Both branches jump without animation.
            viewPager.setCurrentItem(firstLoopPosition() + position % count, false);
        } else {
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * 当前页的数据位置
     */
    public int getCurrentItem() {
        return toReal(viewPager.getCurrentItem());
    }

    /**
     * 开始每隔 interval 毫秒自动翻到下一页；手指按住时暂停
     */
    public void startTurning(long interval) {
        turningInterval = interval;
        canTurn = true;
        turning = true;
        // Removing first keeps a single pending task when this is called again, and the first turn
        // waits a full interval.
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, interval);
    }

    public void stopTurning() {
        canTurn = false;
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    /**
     * 设置指示点
     *
     * @param drawables {未选中, 选中} 的图
     * @param count     点的个数（数据条数）
     */
    public void setPageIndicator(int[] drawables, int count) {
        indicatorDrawables = drawables;
        indicatorLayout.removeAllViews();
        indicators.clear();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(indicatorMargin, indicatorMargin, indicatorMargin, indicatorMargin);
            indicatorLayout.addView(dot, lp);
            indicators.add(dot);
        }
        // Marks the dot for the page now shown. If count differs from the data count, some pages
        // have no dot to select.
        updateIndicators(getCurrentItem());
    }

    /**
     * 指示点之间的间距（像素，每个点四周各留这么多）
     */
    public void setPageIndicatorMargin(int margin) {
        indicatorMargin = margin;
        for (ImageView dot : indicators) {
            // The dots were added with LinearLayout params in setPageIndicator, so this cast
            // holds.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
            lp.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(lp);
        }
    }

    /**
     * 指示点那一排的背景
     */
    public void setPageIndicatorBackground(int resId) {
        indicatorLayout.setBackgroundResource(resId);
    }

    public void setPageIndicatorOrientation(PageIndicatorOrientation orientation) {
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * @param vertical   TOP 或 BOTTOM
     * @param horizontal CENTER_HORIZONTAL
     */
    public void setPageIndicatorAlign(PageIndicatorAlign vertical, PageIndicatorAlign horizontal) {
        LayoutParams lp = (LayoutParams) indicatorLayout.getLayoutParams();
        // All three rules are cleared before any are added, so an earlier TOP or BOTTOM does not
        // linger.
        lp.removeRule(ALIGN_PARENT_TOP);
        lp.removeRule(ALIGN_PARENT_BOTTOM);
        lp.removeRule(CENTER_HORIZONTAL);
        // Each argument is checked against every value, so argument order does not matter and null
        // adds no rule.
        for (PageIndicatorAlign align : new PageIndicatorAlign[]{vertical, horizontal}) {
            if (align == PageIndicatorAlign.TOP) {
                lp.addRule(ALIGN_PARENT_TOP);
            } else if (align == PageIndicatorAlign.BOTTOM) {
                lp.addRule(ALIGN_PARENT_BOTTOM);
            } else if (align == PageIndicatorAlign.CENTER_HORIZONTAL) {
                lp.addRule(CENTER_HORIZONTAL);
            }
        }
        indicatorLayout.setLayoutParams(lp);
    }

    public void setPointViewVisible(boolean visible) {
        indicatorLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    private int getRealCount() {
        if (adapter instanceof BannerAdapter) {
            // For a BannerAdapter this is the data count, not the enlarged page count; any other
            // adapter reports its page count.
            return ((BannerAdapter<?, ?>) adapter).getRealCount();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    private boolean isLooping() {
        // Needs the flag, a BannerAdapter and at least two items; the adapter applies the same
        // two-item limit before enlarging its count.
        return canLoop && adapter instanceof BannerAdapter && getRealCount() > 1;
    }

    /**
     * 循环时从中间开始，两个方向都能翻
     */
    private int firstLoopPosition() {
        if (!isLooping()) {
            return 0;
        }
        int count = getRealCount();
        int middle = adapter.getCount() / 2;
        // Rounds the middle down to a multiple of the data count so the page shows data position
        // 0; e.g. 3 items give 900 pages, middle 450, and 450 maps to data position 0.
        return middle - middle % count;
    }

    private int toReal(int position) {
        int count = getRealCount();
        // Without looping, positions stay below the count and the modulo changes nothing.
        // Returning 0 when empty avoids dividing by zero.
        return count <= 0 ? 0 : position % count;
    }

    private void updateIndicators(int selected) {
        if (indicatorDrawables == null || indicatorDrawables.length < 2) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            // Only the dot at the selected index gets the second drawable; an index outside the
            // list selects none.
            indicators.get(i).setImageResource(i == selected ? indicatorDrawables[1] : indicatorDrawables[0]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Lifting or cancelling restarts the full interval from this moment, so the page does not
        // turn right after a finger leaves.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                || action == MotionEvent.ACTION_OUTSIDE) {
            if (canTurn) {
                turning = true;
                handler.removeCallbacks(turnTask);
                handler.postDelayed(turnTask, turningInterval);
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            // A finger going down pauses turning and drops the pending task for as long as the
            // touch lasts.
            if (canTurn) {
                turning = false;
                handler.removeCallbacks(turnTask);
            }
        }
        // The event always goes on to the pager; this method only watches it to pause and resume
        // turning.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is dropped; turning keeps its value, so onAttachedToWindow can
        // resume.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canTurn && turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, turningInterval);
        }
    }

    /**
     * 可禁止手指滑动、可纵向翻页的 ViewPager
     */
    private static class BannerViewPager extends ViewPager {
        /**
         * Written directly by the outer class's setCanScroll and setScrollOrientation.
         */
        boolean canScroll = true;
        boolean vertical = false;

        BannerViewPager(Context context) {
            super(context);
        }

        private MotionEvent swapXY(MotionEvent ev) {
            float width = getWidth();
            float height = getHeight();
            // Same scaling as VerticalViewPager: the new x is y scaled by width over height, and
            // the new y is x scaled the other way.
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!canScroll) {
                return false;
            }
            if (vertical) {
                boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
                // Swaps back so children that receive this same event see its original
                // coordinates.
                swapXY(ev);
                return intercepted;
            }
            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!canScroll) {
                return false;
            }
            return super.onTouchEvent(vertical ? swapXY(ev) : ev);
        }
    }
}
