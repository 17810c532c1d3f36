/*
 * Turns a RecyclerView's free scrolling into page steps by tracking the scrolled distance itself.
 * onScrolled adds each dx or dy to offset, and the absolute position is startPageIndex pages plus
 * that offset. A fling is consumed and replaced by a smooth scroll to the page before or after the
 * one where the drag began. A drag that comes to rest without a fling snaps to the nearest page.
 * When the list is idle on a page boundary, the page is compared with pageIndex and any change is
 * passed to the listener. setUpRecycleView has to run first, because the size and orientation
 * helpers read recyclerView.
 */
package lib.recyclerview.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 让 RecyclerView 按页滚动：一页是列表的可见宽度（横向）或高度（纵向）。手指拖动后松开时停到最近的一页，
 * 快速滑动时翻到上一页或下一页；页码变化时回调 {@link onPageChangeListener}。
 */
public class PagingScrollHelper {

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    private RecyclerView recyclerView;
    private onPageChangeListener pageChangeListener;
    /**
     * 从 startPageIndex 那一页开始累计的滚动距离
     */
    private int offset = 0;
    private int startPageIndex = 0;
    private int pageIndex = 0;
    /**
     * 本次拖动开始时的页码
     */
    private int dragStartPage = 0;
    /**
     * Set when a fling starts a page scroll, so the idle that follows reports the page instead of
     * snapping again.
     */
    private boolean flinging = false;

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // Only the layout's scroll axis counts; a positive velocity moves toward later pages.
            int velocity = isVertical() ? velocityY : velocityX;
            // Targets are relative to the page where the drag started, so one fling moves at most
            // one page from there. A zero velocity returns to that page.
            int target = dragStartPage;
            if (velocity > 0) {
                target = dragStartPage + 1;
            } else if (velocity < 0) {
                target = dragStartPage - 1;
            }
            flinging = true;
            scrollToPage(target);
            // Returning true consumes the fling, so RecyclerView does not start its own fling
            // scroll.
            return true;
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                flinging = false;
                // The page where this drag begins is recorded here; the fling target is counted
                // from it.
                dragStartPage = currentPage();
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int pageSize = getPageSize();
                // Before layout the list has no size; returning early avoids dividing by zero.
                if (pageSize <= 0) {
                    return;
                }
                int absOffset = getAbsOffset();
                // After a plain drag, an unaligned position is snapped. Example: page size 1080
                // and absOffset 1500 give 1500/1080 ≈ 1.39, which rounds to 1, so the list scrolls
                // back 420. The next idle is then aligned and gets reported.
                if (!flinging && absOffset % pageSize != 0) {
                    scrollToPage(Math.round(absOffset / (float) pageSize));
                    return;
                }
                flinging = false;
                int page = currentPage();
                // Only a real page change is reported; repeated idles on the same page stay
                // silent.
                if (page != pageIndex) {
                    pageIndex = page;
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageChange(page);
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // The signed deltas accumulate, so scrolling backward reduces the offset.
            offset += isVertical() ? dy : dx;
        }
    };

    public void setUpRecycleView(RecyclerView recyclerView) {
        // The listeners are detached from the previous list first. offset is not reset here.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setOnFlingListener(null);
        }
        this.recyclerView = recyclerView;
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * 列表被直接定位到某一页（如 scrollToPosition）后调用：之后的滚动距离从这一页算起
     */
    public void setStartPageIndex(int startPageIndex) {
        // The offset is cleared because the absolute position now starts at this page.
        this.startPageIndex = startPageIndex;
        this.offset = 0;
    }

    /**
     * 设置当前页码（不滚动、不回调）
     */
    public void setPageIndex(int pageIndex) {
        // dragStartPage is also aligned, so a fling that arrives before any drag is counted from
        // this page.
        this.pageIndex = pageIndex;
        this.dragStartPage = pageIndex;
    }

    private boolean isVertical() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // With no layout manager, the helper treats the list as horizontal.
        return lm != null && lm.canScrollVertically();
    }

    private int getPageSize() {
        return isVertical() ? recyclerView.getHeight() : recyclerView.getWidth();
    }

    private int getAbsOffset() {
        // Example: startPageIndex 2, width 1080 and offset 300 give 2460.
        return startPageIndex * getPageSize() + offset;
    }

    private int currentPage() {
        int pageSize = getPageSize();
        if (pageSize <= 0) {
            // Until the list is laid out, the helper falls back to the last reported page.
            return pageIndex;
        }
        return Math.round(getAbsOffset() / (float) pageSize);
    }

    private void scrollToPage(int page) {
        // Only the lower bound is clamped here.
        if (page < 0) {
            page = 0;
        }
        // Example: page 2, page size 1080 and absOffset 1900 give a forward scroll of 260.
        int distance = page * getPageSize() - getAbsOffset();
        if (distance == 0) {
            // The list is already on the page. stopScroll ends any remaining motion so the list
            // goes idle and the idle handler can report the page.
            recyclerView.stopScroll();
            return;
        }
        if (isVertical()) {
            recyclerView.smoothScrollBy(0, distance);
        } else {
            recyclerView.smoothScrollBy(distance, 0);
        }
    }
}
