/*
 * RecyclerView subclass that answers the pull layout's Pullable queries about whether the list
 * sits at its top or bottom edge. It also adds helpers to redraw all rows and to scroll to the
 * end. An absent or empty adapter counts as being at both edges, so a pull in either direction is
 * allowed. Both edge checks swallow any exception and then report false.
 */
package com.bratetix.commonbase.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.pulllayout.pullable.Pullable;
import lib.recyclerview.LibRecyclerView;

public class MyRecyclerView extends LibRecyclerView implements Pullable {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {

        // A first fully visible position of 0 or less passes, and the first attached child must
        // then start at or below the list's top (top >= 0). If no child is attached, getChildAt(0)
        // is null and the exception falls through to false.
        try {
            if (getAdapter() == null) {
                return true;
            }
            if (getAdapter().getItemCount() == 0) {
                return true;
            } else if (getFirstCompleteVisiblePosition() <= 0) {
                // 第一项完整可见且顶部未超出列表
                if (getChildAt(0).getTop() >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean canPullUp() {
        // The last fully visible position must equal the last adapter index, for example 9 with 10
        // items. getChildAt counts attached views rather than adapter positions, so the last
        // child's index is last visible minus first visible. With positions 4 to 9 on screen that
        // is child 5, whose bottom must not pass the measured height.
        try {
            if (getAdapter() == null) {
                return true;
            }
            if (getAdapter().getItemCount() == 0) {
                return true;
            } else if (getLastCompleteVisiblePosition() == getAdapter().getItemCount() - 1) {
                // 最后一项完整可见且底部未超出列表
                if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null &&
                        getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Redraws every item from the adapter's current data.
     */
    public void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Does nothing without a layout manager, an adapter or items. A LinearLayoutManager with
     * reverse layout targets position 0 instead of the last index. Every other layout manager is
     * treated as not reversed.
     */
    public void scrollToEnd() {
        final LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        boolean reverseLayout = false;
        if (layoutManager instanceof LinearLayoutManager) {
            reverseLayout = ((LinearLayoutManager) layoutManager).getReverseLayout();
        }
        final RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }
        final int itemCount = adapter.getItemCount();
        if (itemCount <= 0) {
            return;
        }
        if (reverseLayout) {
            scrollToPosition(0);
        } else {
            if ((itemCount - 1) >= 0) {
                scrollToPosition(itemCount - 1);
            }
        }
    }
}
